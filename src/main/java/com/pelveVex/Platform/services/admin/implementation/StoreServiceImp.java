/*
 * Admin management of stores, with side effects beyond the stores table. Creating a store saves it
 * with a fresh random group key and creates a chat group carrying that key and the store's tenant.
 * It then appends the new store id to the store list of each tenant user of type 34 and pushes
 * that list to the chat server. Deletion is refused while help-desk entries or users still
 * reference the store, and deleteStore relies on getStoreById for its not-found check. Listing
 * hides the store named "Default", which createStore also refuses to create.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.config.AwsKeyDecryptionManager;
import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.StoresDto;
import com.pelveVex.Platform.dto.chat.GroupCreateRequestDto;
import com.pelveVex.Platform.entities.HelpDesk;
import com.pelveVex.Platform.entities.Stores;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.entities.chat.GroupsEntity;
import com.pelveVex.Platform.repo.HelpDeskRepository;
import com.pelveVex.Platform.repo.StoresRepository;
import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.services.UserService;
import com.pelveVex.Platform.services.admin.StoreService;
import com.pelveVex.Platform.services.chat.GroupService;
import com.pelveVex.Platform.util.ChatApiService;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class StoreServiceImp implements StoreService {

    @Autowired
    private StoresRepository storesRepository;

    @Autowired
    private AwsKeyDecryptionManager awsKeyDecryptionManager;

    @Autowired
    private HelpDeskRepository helpDeskRepository;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private UserService userService;

    @Autowired
    private ChatApiService chatApiService;

    @Autowired
    private GroupService groupService;

    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<StoresDto> getAllStores() {
        Sort sort = Sort.by(Sort.Direction.DESC, "id");
        // findByNameNot excludes only the exact name "Default", while createStore rejects any
        // casing of it; the descending sort puts the newest id first.
        return storesRepository.findByNameNot("Default",sort).stream().map(stores -> modelMapper.map(stores, StoresDto.class)).collect(Collectors.toList());
    }

    @Override
    public Optional<StoresDto> updateStoreById(Long id, StoresDto storesDto) {
        Optional<Stores> store = storesRepository.findById(id);
        if(store.isPresent()){
            // Putting the stored id on the DTO turns save into an update of that row; all other
            // columns take the DTO's values.
            storesDto.setId(store.get().getId());
            Stores updatedStore = modelMapper.map(storesDto, Stores.class);
            return Optional.of(modelMapper.map(storesRepository.save(updatedStore), StoresDto.class));
        }
        else{
            return Optional.ofNullable(modelMapper.map(store,StoresDto.class));
        }
    }

    @Override
    public StoresDto createStore(StoresDto storesDto) {
        // Calling equalsIgnoreCase on the literal means a null name does not throw here and passes
        // the check.
        if("Default".equalsIgnoreCase(storesDto.getName())){
            throw new IllegalStateException("Store cannot be created with name default");
        }
        UUID uuid = UUID.randomUUID();
        Stores stores = modelMapper.map(storesDto,Stores.class);
        stores.setGroupKey(uuid.toString());
        // The store is saved before the group and user updates because both need its generated id,
        // and the group also needs its tenant id.
        Stores savedStore = storesRepository.save(stores);
        Integer newStoreId = savedStore.getId();

        // The store's chat group, found by the group key when users are added to the store
        GroupsEntity storeGroup = new GroupsEntity();
        storeGroup.setGroupKey(savedStore.getGroupKey());
        storeGroup.setTenantId(savedStore.getTenantId());
        GroupCreateRequestDto groupRequest = new GroupCreateRequestDto();
        groupRequest.setName(savedStore.getName());
        groupRequest.setGroupType(1);
        groupRequest.setPrivacy(1);
        // The users list starts empty, so the group is created with no members at this point.
        groupRequest.setUsers(new ArrayList<>());
        groupService.createGroup(groupRequest, storeGroup);

        // Append the new store to the store list of every tenant user of type 34 and notify the chat server
        List<Users> users = userRepository.findByUserTypeIdAndTenantsId(34,TenantContext.getTenantId());
        if(!users.isEmpty()){
            for (Users user : users) {
                String storeId = user.getStoreId();
                // Example: a user whose store list is "3,7" receives "3,7,12" when the new store
                // gets id 12.
                String updatedStoreId = storeId +","+newStoreId;
                userRepository.updateStoreIds(updatedStoreId,user.getId());
                // The new list is already written to the database before this push, so a chat
                // failure is only logged to stderr; it neither undoes the write nor stops the loop
                // over the remaining users.
                try {
                    chatApiService.sendStoreUpdate(user.getUsername(),updatedStoreId);
                }
                catch (Exception e){
                    System.err.println("Chat server is not Responding");
                }
            }
        }
        return modelMapper.map(savedStore,StoresDto.class);
    }

    @Override
    public StoresDto deleteStore(Long id) {
        StoresDto storesDto = getStoreById(id);

        if (storesDto != null) {
            // Help desks and users keep the store id as a string, so the Long id is converted
            // before both lookups, and either list being non-empty blocks deletion.
            List<HelpDesk> helpDesks = helpDeskRepository.findByStoreId(id.toString());
            List<Users> users = userRepository.findByStoreId(id.toString());
            if (helpDesks.isEmpty() && users.isEmpty()) {
                storesRepository.deleteById(id);
                return storesDto;
            } else {
                throw new IllegalStateException("The Store is currently being used!");
            }
        } else {
            throw new NoSuchElementException("Store not found with ID: " + id);
        }
    }

    @Override
    public StoresDto getStoreById(Long id) {
        Optional<Stores> stores = storesRepository.findById(id);
        return modelMapper.map(stores,StoresDto.class);
    }
}
