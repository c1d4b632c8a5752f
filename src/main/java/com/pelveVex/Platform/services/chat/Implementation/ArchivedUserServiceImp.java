/*
 * Archives and unarchives chats for the current chat user, whose id comes from TenantContext,
 * storing one ArchivedUsers row per archived chat owner id. Archiving a chat that is already
 * archived turns into an unarchive, so archiveChatOfId acts as a toggle. Both write paths evict
 * whole conversation, group and user caches through a custom resolver. They then patch the
 * archivedUsersRepo cache by hand: the per-user list under archivedById_<userId> is rewritten, and
 * the per-owner lookup key is evicted so the next read reloads it.
 */
package com.pelveVex.Platform.services.chat.Implementation;

import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.chat.ArchivedUsersDTO;
import com.pelveVex.Platform.entities.chat.ArchivedUsers;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.repoChat.ArchivedUsersRepository;
import com.pelveVex.Platform.repoChat.ChatUsersRepository;
import com.pelveVex.Platform.services.chat.ArchivedUserService;
import com.pelveVex.Platform.services.chat.ChatUserService;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ArchivedUserServiceImp implements ArchivedUserService {
    @Autowired
    private ArchivedUsersRepository archivedUsersRepository;
    @Autowired
    private ChatUsersRepository chatUsersRepository;
    @Autowired
    private ModelMapper modelMapper;
    @PersistenceContext
    private EntityManager entityManager;
    @Autowired
    private ChatUserService chatUserService;
    @Autowired
    private CacheManager cacheManager;

    @Override
    @Transactional(transactionManager = "transactionManager2")
    public List<ArchivedUsersDTO> getArchivedUsersById(Long id) {
        // Maps each row archived by the given user to a DTO, keeping the repository's order.
        return archivedUsersRepository.findByArchivedById(id)
                .stream()
                .map(arch -> modelMapper.map(arch, ArchivedUsersDTO.class))
                .toList();
    }

    @Override
    @Transactional(transactionManager = "transactionManager2")
    @CacheEvict(value = {"conversations", "groups", "conversationsRepo", "users"}, cacheResolver = "customCacheResolver", allEntries = true)
    public Boolean archiveChatOfId(String id) {
        // The current chat user must exist, since Optional.get throws when the row is missing.
        ChatUsers user = chatUsersRepository.findById(TenantContext.getChatUserId()).get();
        // A chat already archived is unarchived instead, and false tells it is no longer archived.
        if (archivedUsersRepository.findByOwnerIdAndArchivedById(id, user.getId()) != null) {
            return !unArchiveChatOfId(id);
        }
        ArchivedUsers archivedUsers = new ArchivedUsers();
        archivedUsers.setOwnerId(id);
        archivedUsers.setArchivedBy(user);
        archivedUsers.setCreatedAt(new Date());
        archivedUsers.setUpdatedAt(new Date());
        try{
            // The owner id decides the owner type: an id that parses as a long, such as "42",
            // marks a user chat, and any id that fails to parse marks a group chat.
            Long.parseLong(id);
            archivedUsers.setOwnerType("App\\Models\\User");
        }catch (Exception e){
            archivedUsers.setOwnerType("App\\Models\\Group");
        }

        ArchivedUsers savedArchivedUser = archivedUsersRepository.save(archivedUsers);

        Cache cache = cacheManager.getCache("archivedUsersRepo");
        if (cache!= null) {
            Cache.ValueWrapper valueWrapper = cache.get("archivedById_" + savedArchivedUser.getArchivedBy().getId());
            if (valueWrapper != null) {
                List<ArchivedUsers> archivedUsersList = (List<ArchivedUsers>) valueWrapper.get();
                // Any cached entry with the saved row's id is dropped before the saved row is
                // appended, so the list holds it once.
                var updatedArchivedUsersList = Stream.concat(archivedUsersList.stream().filter(entry -> !Objects.equals(entry.getId(), savedArchivedUser.getId())), Stream.of(savedArchivedUser)).toList();
                cache.put("archivedById_" + savedArchivedUser.getArchivedBy().getId(), updatedArchivedUsersList);
            }
            // The pair lookup is evicted rather than filled, so its next read goes to the
            // database.
            cache.evictIfPresent("archivedById_" + savedArchivedUser.getArchivedBy().getId() + "_ownerId_" + id);
        }
        return true;
    }

    @Override
    @CacheEvict(value = {"conversations", "groups", "users"}, cacheResolver = "customCacheResolver", allEntries = true)
    public Boolean unArchiveChatOfId(String id) {
        try {
            // When no row matches, archivedUsers is null and the next call throws; the catch turns
            // that, like any failure in this block, into false.
            ArchivedUsers archivedUsers = archivedUsersRepository.findByOwnerIdAndArchivedById(id, TenantContext.getChatUserId());
            archivedUsersRepository.deleteById(archivedUsers.getId());
            Cache cache = cacheManager.getCache("archivedUsersRepo");
            if (cache != null) {
                Cache.ValueWrapper valueWrapper = cache.get("archivedById_" + archivedUsers.getArchivedBy().getId());
                if (valueWrapper != null) {
                    List<ArchivedUsers> archivedUsersList = (List<ArchivedUsers>) valueWrapper.get();
                    // Removes the deleted row from the cached per-user list by id; the other
                    // entries keep their order.
                    var updatedArchivedUsersList = archivedUsersList.stream().filter(entry -> !Objects.equals(entry.getId(), archivedUsers.getId())).toList();
                    cache.put("archivedById_" + archivedUsers.getArchivedBy().getId(), updatedArchivedUsersList);
                }
                String key = "archivedById_" + archivedUsers.getArchivedBy().getId() + "_ownerId_" + archivedUsers.getOwnerId();
                Cache.ValueWrapper valueWrapper2 = cache.get(key);
                cache.evictIfPresent(key);
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
