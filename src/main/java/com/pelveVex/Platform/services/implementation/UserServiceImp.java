/*
 * Manages platform user accounts and keeps their copies in other systems in step: the user table,
 * portal roles, employee records, chat users, store, announcement and manager chat groups, a
 * search index via esMigrationService, and a remote DMS service reached over HTTP. Name, email and
 * phone are stored encrypted through awsKeyDecryptionManager, so reads decrypt them before they
 * leave as a UsersDto, and writes encrypt them first. Creating a user runs a fixed chain in one
 * transaction: save, default roles, employee record with registration token, chat user, index, DMS
 * registration, group membership, then the invitation mail. Listing methods scope results by the
 * caller's user type, read through TenantContext. A scheduled task watches the client admin count
 * to give new admins their group rights.
 */
package com.pelveVex.Platform.services.implementation;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelveVex.Platform.config.AwsKeyDecryptionManager;
import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.DmsUserDto;
import com.pelveVex.Platform.dto.EmployeeDto;
import com.pelveVex.Platform.dto.UserPortalRoleDto;
import com.pelveVex.Platform.dto.UsersDto;
import com.pelveVex.Platform.entities.EmailTemplate;
import com.pelveVex.Platform.entities.Employee;
import com.pelveVex.Platform.entities.Stores;
import com.pelveVex.Platform.entities.UserPortalRole;
import com.pelveVex.Platform.entities.UserTypes;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.GroupsEntity;
import com.pelveVex.Platform.exceptions.BadRequestException;
import com.pelveVex.Platform.repo.EmailTemplateRepository;
import com.pelveVex.Platform.repo.EmployeeRepository;
import com.pelveVex.Platform.repo.StoresRepository;
import com.pelveVex.Platform.repo.UserPortalRoleRepository;
import com.pelveVex.Platform.repo.UserPortalRolesRepository;
import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.repo.UserTypesRepository;
import com.pelveVex.Platform.repoChat.ChatUsersRepository;
import com.pelveVex.Platform.repoChat.GroupsRepository;
import com.pelveVex.Platform.services.ESMigrationService;
import com.pelveVex.Platform.services.UserService;
import com.pelveVex.Platform.services.admin.EmployeeService;
import com.pelveVex.Platform.services.admin.PlatformNotificationsService;
import com.pelveVex.Platform.services.chat.GroupService;
import com.pelveVex.Platform.services.chat.GroupUserService;
import com.pelveVex.Platform.util.HashUtil;
import com.pelveVex.Platform.util.ModuleName;
import com.pelveVex.Platform.util.NotificationAction;
import com.pelveVex.Platform.util.S3Service;

import jakarta.annotation.PostConstruct;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

@Service
public class UserServiceImp implements UserService {

    /**
     * Last seen number of users with type 34. It is volatile because the scheduler thread writes
     * it and other threads may read it. It is seeded at startup so only later rises trigger group
     * checks.
     */
    private volatile long clientAdminCount = 0;
    @PersistenceContext
    private EntityManager entityManager;
    @Autowired
    private S3Service s3Service;
    /**
     * Base URL of the DMS service used for registration; dmsBaseUrl reads the same property and
     * serves the SSO update call.
     */
    @Value("${dms-url}")
    private String dmsUrl;
    @Value("${portal-admin-url}")
    private String adminUrl;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private JavaMailSender mailSender;
    @Autowired
    private GroupsRepository groupsRepository;
    @Autowired
    private GroupUserService groupUserService;
    @Autowired
    private UserTypesRepository userTypesRepository;
    @Autowired
    private ChatUsersRepository chatUsersRepository;
    @Autowired
    private UserPortalRoleRepository userPortalRoleRepository;
    @Autowired
    private ESMigrationService esMigrationService;
    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private GroupService groupService;
    @Autowired
    private UserPortalRolesRepository userPortalRolesRepository;
    @Autowired
    private PasswordEncoder passwordEncoder;
    @Autowired
    private AwsKeyDecryptionManager awsKeyDecryptionManager;
    @Autowired
    private EmployeeRepository employeeRepository;
    @Autowired
    private EmployeeService employeeService;
    @Autowired
    private ModelMapper modelMapper;
    @Autowired
    private StoresRepository storesRepository;
    @Autowired
    private EmailTemplateRepository emailTemplateRepository;
    @Autowired
    private PlatformNotificationsService platformNotificationsService;
    /**
     * Same dms-url value as dmsUrl; updateDMSUser builds its request URL from this one.
     */
    @Value("${dms-url}")
    private String dmsBaseUrl;



    /**
     * Returns a decrypted DTO only when the user name exists and the raw password matches the
     * stored hash through the PasswordEncoder. An unknown user and a wrong password both give an
     * empty Optional, so callers cannot tell them apart.
     */
    @Override
    public Optional<UsersDto> authenticate(String username, String password) {

        Optional<Users> user = userRepository. findByUsername(username);
        if (user.isPresent()) {
            // The encoder hashes the raw input with the stored hash's settings and compares the
            // two; the stored value is never decoded.
            boolean matches = passwordEncoder.matches(password, user.get().getPassword());
             if (matches) {
                UsersDto userDto = convertToDto(user.get());
                return(Optional.of(userDto));
             }
        }
        return Optional.empty();
    }

    /**
     * Lists users of the caller's tenant with the given status and always leaves out type 1.
     * Callers of type 34 or 1 see the whole tenant; every other caller sees only their own store.
     * For example, a caller of type 12 in store "5" gets only store 5 users.
     */
    @Override
    public List<UsersDto> getUsersByStatus(Users.Status status) {

        // The caller is loaded by the id in TenantContext; get() throws NoSuchElementException if
        // that id has no row.
        Users currentUser = userRepository.findById(TenantContext.getUserId()).get();

        List<UsersDto> allUsers;

        // Reads as "type is neither 34 nor 1", the condition that narrows results to the caller's
        // store.
        if(!(currentUser.getUserTypeId() == 34) && !(currentUser.getUserTypeId() == 1)) {
            allUsers =  userRepository.findByTenantsIdAndStatusAndUserTypeIdNotAndStoreId(currentUser.getTenantsId(),status,1,currentUser.getStoreId()).stream().map(this::convertToDto).collect(Collectors.toList());
        }
        else {
            allUsers = userRepository.findByTenantsIdAndStatusAndUserTypeIdNot(currentUser.getTenantsId(),status,1).stream().map(this::convertToDto).collect(Collectors.toList());
        }

        return allUsers;
    }

    /**
     * Same scope rule as getUsersByStatus, with the registration status as an extra filter applied
     * by the repository query.
     */
    @Override
    public List<UsersDto> getUsersByStatusAndRegistrationStatus(Users.Status status, String registrationStatus) {

        Users currentUser = userRepository.findById(TenantContext.getUserId()).get();

        List<UsersDto> allFilterUsers;

        if(!(currentUser.getUserTypeId() == 34) && !(currentUser.getUserTypeId() == 1)) {
            allFilterUsers =  userRepository.findByTenantsIdAndStatusAndRegistrationStatusAndUserTypeIdNotAndStoreId(currentUser.getTenantsId(),status,registrationStatus,1,currentUser.getStoreId()).stream().map(this::convertToDto).collect(Collectors.toList());
        }
        else {
            allFilterUsers = userRepository.findByTenantsIdAndStatusAndRegistrationStatusAndUserTypeIdNot(currentUser.getTenantsId(),status,registrationStatus,1).stream().map(this::convertToDto).collect(Collectors.toList());
        }

        return allFilterUsers;

    }

    /**
     * Same scope rule, filtering only on registration status, such as the "Not-Registered" value
     * that createUser sets.
     */
    @Override
    public List<UsersDto> getUsersByRegistrationStatus(String registrationStatus) {

        Users currentUser = userRepository.findById(TenantContext.getUserId()).get();

        List<UsersDto> allFilterUsers;

        if(!(currentUser.getUserTypeId() == 34) && !(currentUser.getUserTypeId() == 1)) {
            allFilterUsers =  userRepository.findByTenantsIdAndRegistrationStatusAndUserTypeIdNotAndStoreId(currentUser.getTenantsId(),registrationStatus,1,currentUser.getStoreId()).stream().map(this::convertToDto).collect(Collectors.toList());
        }
        else {
            allFilterUsers = userRepository.findByTenantsIdAndRegistrationStatusAndUserTypeIdNot(currentUser.getTenantsId(),registrationStatus,1).stream().map(this::convertToDto).collect(Collectors.toList());
        }

        return allFilterUsers;

    }
    /**
     * Unlike the other listings, the tenant comes from TenantContext.getTenantId() instead of the
     * loaded user. The store filter runs in memory after the query.
     */
    @Override
    public List<UsersDto> getAllUsers() {

        Users currentUser = userRepository.findById(TenantContext.getUserId()).get();

        List<UsersDto> allUsers;
        if (!(currentUser.getUserTypeId() == 34) && !(currentUser.getUserTypeId() == 1)) {
            // Store ids are compared with equals on the stored strings, so "05" and "5" count as
            // different stores.
            allUsers = userRepository.findByTenantsIdAndUserTypeIdNot(TenantContext.getTenantId(), 1).stream().filter(user -> user.getStoreId().equals(currentUser.getStoreId())).map(this::convertToDto).toList();
        } else {
            allUsers = userRepository.findByTenantsIdAndUserTypeIdNot(TenantContext.getTenantId(), 1).stream().map(this::convertToDto).toList();
        }
        return allUsers;
    }
    /**
     * Reuses getAllUsers, so the same store scope applies, then keeps only Active users. The
     * filter runs after every row has been decrypted.
     */
    @Override
    public List<UsersDto> getAllActiveUsers() {

        return getAllUsers().stream().filter(user ->user.getStatus() == Users.Status.Active).toList();
    }

    /**
     * Updates a user's profile and fans the change out to the chat account, store groups, employee
     * record, search index, DMS service and a notification. Returns empty only when no user has
     * the id. Every exception inside, whether from encryption, parsing, a remote call or a missing
     * user type, comes out as one RuntimeException.
     */
    @Override
    public Optional<UsersDto> updateUserById(Long id, UsersDto usersDto) {
        // Find the user by ID
        Optional<Users> optionalUsers = userRepository.findById(id);

        if (optionalUsers.isPresent()) {
            Users existingUser = optionalUsers.get();


            awsKeyDecryptionManager.DecryptData(existingUser.getFirstName());
            awsKeyDecryptionManager.DecryptData(existingUser.getLastName());
            awsKeyDecryptionManager.DecryptData(existingUser.getEmail());
            awsKeyDecryptionManager.DecryptData(existingUser.getPhone());

            // The type before the edit chooses between the profile mail and the role mail below
            int oldUserTypeId = existingUser.getUserTypeId();
            try {
                // Update the user details
                existingUser.setUserTypeId(usersDto.getUserTypeId());
                // Fresh values from the DTO are encrypted before they go on the managed entity, so
                // the row keeps the encrypted form once saved.
                existingUser.setFirstName(awsKeyDecryptionManager.encryptData(usersDto.getFirstName()));
                existingUser.setLastName(awsKeyDecryptionManager.encryptData(usersDto.getLastName()));
                existingUser.setEmail(awsKeyDecryptionManager.encryptData(usersDto.getEmail()));
                existingUser.setPhone(awsKeyDecryptionManager.encryptData(usersDto.getPhone()));
                existingUser.setStatus(usersDto.getStatus());
                existingUser.setCity(usersDto.getCity());

                // The chat account is keyed by the user name, not the email field, which is why
                // the look-up uses getUsername.
                Optional<ChatUsers> optionalChatUsers =
                        chatUsersRepository.findChatUsersByEmail(existingUser.getUsername());

                // A user without a chat account is updated without one
                ChatUsers existingChatUsers = optionalChatUsers.orElse(null);
                // Update the user details
                String fullName = (usersDto.getFirstName() + " " + usersDto.getLastName());
                if (existingChatUsers != null) {
                    existingChatUsers.setName(fullName);
                    // The chat account stays under the user name, where every look-up finds it
                    existingChatUsers.setEmail(existingUser.getUsername());
                }

                // if the user has changed store
                if(usersDto.getStoreId() != null && !usersDto.getStoreId().isEmpty()) {
                    // Runs only when a non-empty store id differs from the current one. For
                    // example, moving from store "3" to "7" removes the chat user from store 3's
                    // group, adds it to store 7's, and rewrites the employee's store as the
                    // integer 7.
                    if(!existingUser.getStoreId().equals(usersDto.getStoreId())) {
                        if (optionalChatUsers.isPresent()) {
                            // remove from old group and add to new
                            String currentGroupId = getStoreGroupIdUsingStoreId(existingChatUsers.getStoreId());
                            // The old group id was read from the chat account's store just above,
                            // so this overwrite has to stay after that look-up.
                            existingChatUsers.setStoreId(usersDto.getStoreId());
                            groupUserService.removeGroupUserMember(currentGroupId, existingChatUsers.getId());
                            String newGroupId = getStoreGroupIdUsingStoreId(usersDto.getStoreId());
                            // Membership in the new store group goes through createGroupUser,
                            // while createUser uses createGroupUserWhileRegistering.
                            groupService.createGroupUser(newGroupId, List.of(existingChatUsers.getId()), false);
                        }
                        // Update the user StoreId
                        existingUser.setStoreId(usersDto.getStoreId());
                        // if employee exists then add new store
                        Optional<Employee> existingUserEmployee = employeeRepository.findByEmail(existingUser.getUsername());
                        if (existingUserEmployee.isPresent()) {
                            // A non-numeric store id throws NumberFormatException here, which the
                            // outer catch turns into the update failure.
                            existingUserEmployee.get().setStoreId(Integer.parseInt(usersDto.getStoreId()));
                            employeeRepository.save(existingUserEmployee.get());
                        }
                    }
                }
                if (existingChatUsers != null) {
                    // Saved only when a chat account exists; the changes written are its name and,
                    // on a store move, its store id.
                    chatUsersRepository.save(existingChatUsers);
                }

                // Save the updated user
                Users savedUser = userRepository.save(existingUser);

                try {
                    // Indexing failures are printed and swallowed, so the update still succeeds
                    // without the search copy.
                    esMigrationService.migrateEmployee(existingUser.getUsername(), "UPDATE", false);
                } catch (Exception ex) {
                    System.err.println("Error on Elastic Search: " + ex.getMessage());
                }

                // send to dms, with the plain values on a detached user so they are not written back
                ObjectMapper objectMapper = new ObjectMapper();
                entityManager.detach(savedUser);
                savedUser.setFirstName(awsKeyDecryptionManager.DecryptData(savedUser.getFirstName()));
                savedUser.setLastName(awsKeyDecryptionManager.DecryptData(savedUser.getLastName()));
                savedUser.setEmail(awsKeyDecryptionManager.DecryptData(savedUser.getEmail()));
                savedUser.setPhone(awsKeyDecryptionManager.DecryptData(savedUser.getPhone()));

                // add to dms
                updateDMSUser(savedUser);
                // updateDMSUser throws on any failure, so reaching this line means the DMS call
                // returned. The JSON payload for the notification comes from the detached user
                // after decryption, so it carries plain name, email and phone.
                String jsonData = objectMapper.writeValueAsString(savedUser);

                // send profile edit notification, or a role change notification if the user type changed
                int newUserTypeId = usersDto.getUserTypeId();
                
                // Same type before and after gives the "Profile Updated" mail. For example, a
                // change from type 33 to 12 takes the else branch, with the "Role Updated"
                // template and the new type's name as {role}.
                if(newUserTypeId == oldUserTypeId) {
                    Map<String, String> individualPlaceholders = new HashMap<>();
                    individualPlaceholders.put("{user}", usersDto.getFirstName() + " " + usersDto.getLastName());
                    individualPlaceholders.put("{year}", String.valueOf(LocalDate.now().getYear()));

                    // The recipient is the DTO's user name, not its email field.
                    List<String> individualRecipient = Collections.singletonList(usersDto.getUsername());

                    try {
                        // A null tenant id in the DTO fails inside this try as well, so it is only
                        // logged and the update still returns.
                        platformNotificationsService.createNotification(id,usersDto.getUsername(), "Profile Updated", "Profile Updated",
                                "Your profile has been successfully updated", "Profile Updated 20112024", usersDto.getTenantsId().toString(),
                            individualPlaceholders, individualRecipient,
                            ModuleName.PROFILE, jsonData, NotificationAction.PROFILE_UPDATED);
                    } catch (Exception e) {
                        System.err.println("Error while sending notification");
                    }
                } else {

                    // get() throws when the new type id has no row, which surfaces as the update's
                    // RuntimeException even though the user is already saved.
                    Optional<UserTypes> userTypes = userTypesRepository.findById((long) newUserTypeId);
                    String userTypeName = userTypes.get().getUserType();

                    Map<String, String> individualPlaceholders = new HashMap<>();
                    individualPlaceholders.put("{user}", usersDto.getFirstName() + " " + usersDto.getLastName());
                    individualPlaceholders.put("{year}", String.valueOf(LocalDate.now().getYear()));
                    individualPlaceholders.put("{role}", String.valueOf(userTypeName));
                    // adminUrl is joined without a separator, so it needs a trailing slash for a
                    // well-formed link.
                    individualPlaceholders.put("{url}", (adminUrl+"user_info"));

                    List<String> individualRecipient = Collections.singletonList(usersDto.getUsername());

                    // user type is changed
                    try {
                        platformNotificationsService.createNotification(id, usersDto.getUsername(), "Role Updated", "Role Updated",
                                "Your Role has been Updated to " + userTypeName,
                                "Role Updated 19122024", usersDto.getTenantsId().toString(),
                                individualPlaceholders, individualRecipient,
                                ModuleName.PROFILE, jsonData, NotificationAction.PROFILE_UPDATED);
                    } catch (Exception e) {
                        System.err.println("Error while sending notification");
                    }


                }
                // savedUser holds the decrypted fields already
                return Optional.of(modelMapper.map(savedUser, UsersDto.class));
            } catch (Exception e) {
                // Wraps any failure in this block, whatever its cause, with this message and keeps
                // the original as the cause.
                throw new RuntimeException("Error encrypting data for update: " + e.getMessage(), e);
            }
        }

        // An empty Optional signals an unknown id; nothing is written.
        return Optional.empty();


    }

    /**
     * Returns the user with decrypted name, email and phone, the same result convertToDto builds.
     * It throws RuntimeException rather than returning null for an unknown id.
     */
    @Override
    public UsersDto getUserById(Long id) {

        // Find the user by ID
        Optional<Users> optionalUser = userRepository.findById(id);

        if (optionalUser.isPresent()) {
            Users user = optionalUser.get();
            String decryptedFirstName = awsKeyDecryptionManager.DecryptData(user.getFirstName());
            String decryptedLastName = awsKeyDecryptionManager.DecryptData(user.getLastName());
            String decryptedEmail = awsKeyDecryptionManager.DecryptData(user.getEmail());
            String decryptedPhone = awsKeyDecryptionManager.DecryptData(user.getPhone());


            // Map the Users entity to UserDto and also add the decrypted data
            UsersDto userDto = modelMapper.map(user, UsersDto.class);
            userDto.setFirstName(decryptedFirstName);
            userDto.setLastName(decryptedLastName);
            userDto.setEmail(decryptedEmail);
            userDto.setPhone(decryptedPhone);


            return userDto;
        }

        // Throw an exception if user not found
        throw new RuntimeException("User not found with ID: " + id);
    }

    /**
     * Maps portal role rows straight to DTOs; a user made by createUser has three such rows, one
     * per application ID 28 to 30.
     */
    @Override
    public List<UserPortalRoleDto> getUserPortalRolesById(Integer id) {

        return userPortalRolesRepository.findByUserId(id).stream()
                .map(portalRole -> modelMapper.map(portalRole, UserPortalRoleDto.class))
                .collect(Collectors.toList());
    }

    /**
     * Maps entities directly without the decryption convertToDto applies, so name, email and phone
     * come back in their stored, encrypted form.
     */
    @Override
    public List<UsersDto> getUserByUserTypeandTenantId(Integer userTypeId, Integer tenantsId) {
        return userRepository.findByUserTypeIdAndTenantsId( userTypeId,  tenantsId).stream()
                .map(user -> modelMapper.map(user, UsersDto.class))
                .collect(Collectors.toList());
    }

    /**
     * Both pre-checks run before anything is written: a duplicate user name fails, and so does a
     * second type 12 user for the same tenant and store. rollbackFor makes checked exceptions roll
     * back too. CacheEvict clears all usersRepo entries after the method returns normally.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    @CacheEvict(value = "usersRepo", allEntries = true, cacheResolver = "customCacheResolver")
    public UsersDto createUser(UsersDto usersDto) {

        // Check if the user already exists
        if (userRepository.findByUsername(usersDto.getUsername()).isPresent()) {
            throw new IllegalStateException("User already exists!");
        }

        // verifying store manager exists only one in each store
        int managerUserTypeId = 12;
        if(usersDto.getUserTypeId() == managerUserTypeId) {

            // Manager uniqueness is checked per store by scanning the tenant's type 12 users in
            // memory. For example, a manager already in store "4" blocks a new manager for "4" but
            // not for "6".
            boolean storeHasManager = userRepository.findByUserTypeIdAndTenantsId(managerUserTypeId,
                    usersDto.getTenantsId())
                    .stream().anyMatch(user -> user.getStoreId().equals(usersDto.getStoreId()));
            if (storeHasManager){
                throw new IllegalStateException("This store already has a manager!");
            }
        }

        try {
            // The DTO itself carries the encrypted values from here until they are decrypted back
            // after the save.
            usersDto.setFirstName(awsKeyDecryptionManager.encryptData(usersDto.getFirstName()));
            usersDto.setLastName(awsKeyDecryptionManager.encryptData(usersDto.getLastName()));
            usersDto.setEmail(awsKeyDecryptionManager.encryptData(usersDto.getEmail()));
            usersDto.setPhone(awsKeyDecryptionManager.encryptData(usersDto.getPhone()));
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Error encrypting user data: " + e.getMessage(), e);
        }

        // The hash is taken over the encrypted email, since the field was already replaced above.
        usersDto.setEmailHash(HashUtil.md5Hash(usersDto.getEmail()));
        // New accounts start as Not-Registered with no login code; the registration link sent at
        // the end carries the employee token that completes them.
        usersDto.setRegistrationStatus("Not-Registered");
        usersDto.setDefaultPasswordUpdated(true);
        usersDto.setLoginCode(null);

        // Convert DTO to Entity
        Users userEntity = modelMapper.map(usersDto, Users.class);

        // Save the user to the database
        UsersDto savedUserDto ;

        try {
            // A constraint violation from the save becomes a BadRequestException with the database
            // message.
            savedUserDto = modelMapper.map(userRepository.save(userEntity), UsersDto.class);
        } catch (DataIntegrityViolationException e) {
            throw new BadRequestException(e.getMessage());
        }

        // The later steps need plain values, because the chat user's display name, the DMS
        // registration and the index call all read from usersDto. savedUserDto, mapped from the
        // saved entity, keeps the encrypted values and is what the method returns.
        usersDto.setFirstName(awsKeyDecryptionManager.DecryptData(usersDto.getFirstName()));
        usersDto.setLastName(awsKeyDecryptionManager.DecryptData(usersDto.getLastName()));
        usersDto.setEmail(awsKeyDecryptionManager.DecryptData(usersDto.getEmail()));
        usersDto.setPhone(awsKeyDecryptionManager.DecryptData(usersDto.getPhone()));

        // Role rows use the saved id, so this call must follow the save.
        assignDefaultRoles(savedUserDto, usersDto.getUserTypeId(), usersDto.getTenantsId());

        // The employee record supplies the token for the invitation link sent last.
        EmployeeDto employeeDto = createEmployeeRecord(savedUserDto, usersDto);

        // Creating the chat user
        Long chatUserId;

        try {
            chatUserId = createChatUser(usersDto);
        }
        catch (DataIntegrityViolationException e) {
            throw new BadRequestException(e.getMessage());

        }

        try {
            // Indexing uses the decrypted email, while updateUserById passes the user name;
            // failures here are only printed.
            esMigrationService.migrateEmployee(usersDto.getEmail(), "CREATE", false);
        }
        catch (Exception ex) {
            System.err.println("Error on Elastic Search: " + ex.getMessage());
        }



        // registerDmsUser throws only for HTTP 4xx replies, which roll the whole creation back.
        // Connection errors and 5xx replies are printed and creation continues.
        registerDmsUser(usersDto);

        // Needs the chat user id returned by createChatUser, so it runs after it.
        addUserToGroups(usersDto, chatUserId);

        // sending email invitation
        sendingEmailInvitation(employeeDto.getToken(), usersDto.getUsername());

        // Returns the DTO mapped from the saved entity, including its generated id.
        return savedUserDto;
    }

    /**
     * Writes one portal role row per application ID 28 to 30 for the new user. The role name is
     * the user type's name, or is left unset when the type id has no row.
     */
    private void assignDefaultRoles(UsersDto savedUserDto, int userTypeId, int tenantsId) {
        try {
        // The type is read once, outside the loop, and reused for all three rows.
        Optional<UserTypes> userType = userTypesRepository.findById((long) userTypeId);

            // one role per application ID 28 to 30
            for (int i = 28 ; i<=30; i++) {
                UserPortalRoleDto userPortalRoleDto = new UserPortalRoleDto();
                userPortalRoleDto.setUserId(savedUserDto.getId().intValue());
                userPortalRoleDto.setTenantsId(tenantsId);
                userPortalRoleDto.setApplicationId(i);
                // Map user type to role name
                userType.ifPresent(type -> userPortalRoleDto.setApplicationRole(type.getUserType()));

                // Map DTO to Entity
                UserPortalRole userPortalRoleEntity = modelMapper.map(userPortalRoleDto, UserPortalRole.class);

                // Save to database
                userPortalRoleRepository.save(userPortalRoleEntity);
            }
        } catch (HttpClientErrorException e){
            // Only HttpClientErrorException is rewrapped here; repository and mapping errors pass
            // through unchanged.
            throw  new IllegalStateException("Error on Assiging Role" + e.getMessage());
        }

    }

    /**
     * Builds the employee DTO from the decrypted usersDto and the saved id, with a fresh random
     * UUID as the registration token. A non-numeric store id throws NumberFormatException.
     */
    @Transactional
    private EmployeeDto createEmployeeRecord(UsersDto savedUserDto, UsersDto usersDto) {

        try {
            // Create an EmployeeDto
            EmployeeDto employeeDto = new EmployeeDto();
            employeeDto.setEmail(usersDto.getUsername());
            employeeDto.setToken(UUID.randomUUID().toString());
            employeeDto.setStoreId(Integer.parseInt(usersDto.getStoreId()));
            employeeDto.setSenderId(usersDto.getSenderId());
            employeeDto.setUserTypeId(usersDto.getUserTypeId());
            employeeDto.setStatus("Active");
            employeeDto.setUserId(savedUserDto.getId().intValue());
            employeeDto.setTenantId(usersDto.getTenantsId());
            employeeDto.setFirstName(usersDto.getFirstName());
            employeeDto.setLastName(usersDto.getLastName());
            // Save the employee record
            return employeeService.createEmployee(employeeDto);
        }catch (HttpClientErrorException e){
            throw  new IllegalStateException("Error on creating employee Record" + e.getMessage());
        }
    }


    // Scheduled method to check client admin count every 5 seconds
    @Scheduled(fixedRate = 5000)
    public void checkClientAdminCount() {
        // Counts type 34 users across all tenants, not just the current one.
        long currentClientAdminCount = userRepository.countByUserTypeId(34);

        // A fall only updates the stored count; a rise updates it and checks the newest admin. For
        // example, with 3 stored and 5 now, the count becomes 5 and only the user with the highest
        // id is checked, so the other new admin is not.
        if (currentClientAdminCount < clientAdminCount) {
            clientAdminCount = currentClientAdminCount;
            System.out.println("Client admin count decreased. Updated count: " + clientAdminCount);
        } else if (currentClientAdminCount > clientAdminCount) {
            clientAdminCount = currentClientAdminCount;
            verifyGroupAdmin();
        }
    }

    /**
     * Gives the newest type 34 user admin rights in the tenant's announcement and manager groups,
     * unless checkGroupByClientAdmin already reports them. With no chat account, nothing happens.
     */
    private void verifyGroupAdmin() {
            // Newest is taken as the highest id of type 34 across all tenants.
            Users newClientAdmin = userRepository.findTop1ByUserTypeIdOrderByIdDesc(34);
            Optional<ChatUsers> chatUser = chatUsersRepository.findChatUsersByEmail(newClientAdmin.getUsername());
            GroupsEntity announcementGroup = groupsRepository.findByTenantIdAndIsAnnouncement(newClientAdmin.getTenantsId(), 1);

            if (chatUser.isPresent() ){
                if(!groupService.checkGroupByClientAdmin(announcementGroup, chatUser.get())) {
                    // Retrieve and assign the manager group to the new admin
                    GroupsEntity managerGroup = groupsRepository.findByTenantIdAndIsManager(newClientAdmin.getTenantsId(), 1);
                    groupService.createAdminUserInAnnouncement(announcementGroup, chatUser.get());
                    groupService.createAdminUserInManager(managerGroup, chatUser.get());
                }
            }

    }



    /**
     * Seeding the count at startup keeps the first scheduled run from treating existing admins as
     * a rise from zero.
     */
    @PostConstruct
    public void initializeClientAdminCount() {
        clientAdminCount = userRepository.countByUserTypeId(34);
    }

    /**
     * Creates the chat account under the user name with the decrypted first and last name, offline
     * and inactive, in the user's store and tenant. Returns its generated id.
     */
    @Transactional
    private Long createChatUser(UsersDto usersDto) {

        try {
            ChatUsers chatUsersEntity = new ChatUsers();
            chatUsersEntity.setName((usersDto.getFirstName() + " " + usersDto.getLastName()));
            chatUsersEntity.setEmail(usersDto.getUsername());
            chatUsersEntity.setIsOnline(false);
            chatUsersEntity.setIsActive(false);
            chatUsersEntity.setPrivacy(1);
            chatUsersEntity.setStoreId(usersDto.getStoreId());
            chatUsersEntity.setTenantId(usersDto.getTenantsId());
            chatUsersEntity.setIsExternal(0);
            // A random password until the user sets one; reset and change then copy the user's password here
            chatUsersEntity.setPassword(passwordEncoder.encode(UUID.randomUUID().toString()));
            // Save to database
            return  chatUsersRepository.save(chatUsersEntity).getId();
        }
        catch (HttpClientErrorException e){
            throw  new IllegalStateException("Error while creating Chat user" + e.getMessage());
        }
    }

    /**
     * Adds the new chat user to its store's group and the tenant announcement group; type 12 users
     * also join the managers group.
     */
    @Transactional
    private void addUserToGroups(UsersDto usersDto, Long chatUserId) {
        try {
            // Add user to store-specific group
            String groupId = getStoreGroupId(usersDto);
            // The registration-time variant of group membership, which the announcement and
            // manager steps below use too.
            groupService.createGroupUserWhileRegistering(groupId, List.of(chatUserId));

           // Add user to Announcement group
            addUserToAnnouncementGroup(usersDto, chatUserId);

            // Type 12 is the type updateDMSUser sends to the DMS service as Manager.
            if (usersDto.getUserTypeId() == 12) {
                addUserToManagersGroup(usersDto, chatUserId);
            }
        }
        catch (HttpClientErrorException e){
            throw  new IllegalStateException("Error on Users added to the Group" + e.getMessage());
        }

    }

    /**
     * Resolves a store id to a group in three steps: store row, its group key, then the group with
     * that key. An unknown store throws IllegalArgumentException and a non-numeric id throws
     * NumberFormatException.
     */
    private String getStoreGroupId(UsersDto usersDto) {
        try {
            String groupKey = storesRepository.findById(Long.parseLong(usersDto.getStoreId()))
                    .orElseThrow(() -> new IllegalArgumentException("Invalid Store ID"))
                    .getGroupKey();
            return groupsRepository.findByGroupKey(groupKey).getId();
        }
        catch (HttpClientErrorException e){
            throw  new IllegalStateException("Error while finding Store" + e.getMessage());
        }
    }

    /**
     * Same look-up as getStoreGroupId, taking the store id directly so updateUserById can resolve
     * both the old and new stores.
     */
    private String getStoreGroupIdUsingStoreId(String storeId) {
        try {
            String groupKey = storesRepository.findById(Long.parseLong(storeId))
                    .orElseThrow(() -> new IllegalArgumentException("Invalid Store ID"))
                    .getGroupKey();
            return groupsRepository.findByGroupKey(groupKey).getId();
        }
        catch (HttpClientErrorException e){
            throw  new IllegalStateException("Error while finding Store" + e.getMessage());
        }
    }

    /**
     * The tenant comes from the DTO and falls back to TenantContext when the DTO has none. A
     * tenant without an announcement group is skipped without error.
     */
    private void addUserToAnnouncementGroup(UsersDto usersDto, Long chatUserId) {
        try {
            Integer userTenant = null;
            if(usersDto.getTenantsId() != null ) {
                userTenant = usersDto.getTenantsId();
            } else {
                userTenant = TenantContext.getTenantId();
            }
            GroupsEntity announcementGroup = groupsRepository.findByTenantIdAndIsAnnouncement(userTenant, 1);
            if (announcementGroup != null) {
                groupService.createGroupUserWhileRegistering(announcementGroup.getId(), List.of(chatUserId));
            }
        }
        catch (HttpClientErrorException e){
            throw  new IllegalStateException("Error on User added to Announcement Group" + e.getMessage());
        }
    }

    /**
     * Same tenant fallback as addUserToAnnouncementGroup; a missing managers group is skipped
     * silently.
     */
    private void addUserToManagersGroup(UsersDto usersDto, Long chatUserId) {
        try {
            Integer userTenant = null;
            if(usersDto.getTenantsId() != null ) {
                userTenant = usersDto.getTenantsId();
            } else {
                userTenant = TenantContext.getTenantId();
            }
            GroupsEntity managersGroup = groupsRepository.findByTenantIdAndIsManager(userTenant, 1);
            if (managersGroup != null) {
                groupService.createGroupUserWhileRegistering(managersGroup.getId(), List.of(chatUserId));
            }
        }
        catch (HttpClientErrorException e){
            throw  new IllegalStateException("Error on user added to manager group" + e.getMessage());
        }
    }

    /**
     * Mails the invitation built from the "Helpdesk Register" template; with no such template,
     * nothing is sent.
     */
    @Async
    public void sendingEmailInvitation(String token, String to) {


        EmailTemplate emailTemplate = emailTemplateRepository.findByName("Helpdesk Register");
        if (emailTemplate != null) {

            // Build the token URL
            String tokenUrl = adminUrl + "register/" + token;
            String subject = emailTemplate.getSubject();
            // Every {url} in the template body becomes adminUrl plus "register/" plus the token.
            // For example, token abc yields adminUrl followed by register/abc.
            String message = emailTemplate.getMessage()
                    .replace("{url}", String.valueOf(tokenUrl));
            try
            {
                MimeMessage mimeMessage = mailSender.createMimeMessage();
                // The true flag makes the helper build a multipart message.
                MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, true);

                helper.setTo(to);
                helper.setSubject(subject);
                helper.setText(message, true); // Enable HTML content

                mailSender.send(mimeMessage);
            }
            catch (MessagingException e) {
                new RuntimeException("Failed to send email", e);
            }
        }

    }


    /**
     * Pushes a user's plain values and active flag to the DMS SSO endpoint, so the caller must
     * pass decrypted fields. The role is chosen from the type: 12 gives Manager, 34 Client Admin,
     * 33 Associate, and any other type an empty string.
     */
    private void updateDMSUser(Users user) {

        // Prepare DTO to send in the request
        DmsUserDto dmsUserDto = new DmsUserDto();


        dmsUserDto.setFirstName(user.getFirstName());
        dmsUserDto.setEmail(user.getEmail());
        dmsUserDto.setLastName(user.getLastName());
        dmsUserDto.setPhoneNumber(user.getPhone());
        dmsUserDto.setIsActive(user.getStatus().equals(Users.Status.Active));

        // send role from users table and send it in register sso api
        dmsUserDto.setRole(user.getUserTypeId() == 12L ? "Manager" :
                user.getUserTypeId() == 34L ? "Client Admin" :
                        user.getUserTypeId() == 33L ? "Associate" : "");

        // Set HTTP headers
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        // Create the request entity
        HttpEntity<DmsUserDto> requestEntity = new HttpEntity<>(dmsUserDto, headers);

        // URL to send the POST request to
        String url = dmsBaseUrl+"/auth/register/sso";

        try {
            // Send POST request to DMS and capture the response
            ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.POST,
                    requestEntity, String.class);

            // Handle the response
            if (response.getStatusCode() == HttpStatus.CREATED) {
                System.out.println("User Updating successful!");
            } else {
                System.out.println("Error Updating user: " + response.getStatusCodeValue());
            }
        } catch (HttpClientErrorException e) {
            // Handle specific HTTP client errors (400, 401, etc.)
            if (e.getStatusCode() == HttpStatus.BAD_REQUEST) {
                System.out.println("Bad request: " + e.getMessage());
                throw  new IllegalStateException("Bad request: Error on Updating User on DMS" + e.getMessage());
            } else if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
                System.out.println("Unauthorized: " + e.getMessage());
                throw  new IllegalStateException("Unauthorized: Error on Updating User on DMS" + e.getMessage());
            } else {
                System.out.println("Other HTTP error: " + e.getMessage());
                throw  new IllegalStateException("Other HTTP error: Error on Updating User on DMS" + e.getMessage());
            }
        } catch (Exception e) {
            System.out.println("Error sending request: " + e.getMessage());
            // Unlike registerDmsUser, every failure here is rethrown, so a DMS outage fails the
            // whole update.
            throw  new IllegalStateException( "Error on Updating User on DMS" + e.getMessage());


        }
    }

    /**
     * Registers a new user with the DMS service, using the user name as email and a throwaway
     * random password.
     */
    public void registerDmsUser(UsersDto userDto) {
        // Prepare DTO to send in the request
        DmsUserDto dmsUserDto = new DmsUserDto();
        dmsUserDto.setFirstName(userDto.getFirstName());
        dmsUserDto.setLastName(userDto.getLastName());
        // The DMS account email is the user name, matching the chat and employee records, not the
        // email field.
        dmsUserDto.setEmail(userDto.getUsername());
        dmsUserDto.setPhoneNumber(userDto.getPhone());
        // A random password until the user sets one; reset and change then send the user's password to DMS
        dmsUserDto.setPassword(UUID.randomUUID().toString());
        dmsUserDto.setTenantId(userDto.getTenantsId());

        // Set HTTP headers
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        // Create the request entity
        HttpEntity<DmsUserDto> requestEntity = new HttpEntity<>(dmsUserDto, headers);

        // URL to send the POST request to
        String url = dmsUrl+"/auth/register";

        try {
            // Send POST request to DMS
            ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.POST,
                    requestEntity, String.class);

            // Handle the response
            if (response.getStatusCode() == HttpStatus.CREATED) {
                System.out.println("User registration successful!");
            } else {
                System.out.println("Error registering user: " + response.getStatusCodeValue());
            }
        } catch (HttpClientErrorException e) {
            // Handle specific HTTP client errors (400, 401, etc.)
            if (e.getStatusCode() == HttpStatus.BAD_REQUEST) {
                System.out.println("Bad request: " + e.getMessage());
                throw  new IllegalStateException("Bad request: Error on Registering User on DMS" + e.getMessage());
            } else if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
                System.out.println("Unauthorized: " + e.getMessage());
                throw  new IllegalStateException("Unauthorized: Error on Registering User on DMS" + e.getMessage());
            } else {
                System.out.println("Other HTTP error: " + e.getMessage());
                throw  new IllegalStateException("Other HTTP error: Error on Registering User on DMS" + e.getMessage());
            }
        } catch (Exception e) {
            // Failures other than 4xx, including 5xx replies and connection errors, end here and
            // are only printed, so createUser continues.
            System.out.println("Error sending request: " + e.getMessage());
        }
    }

    /**
     * Copies the upload to a temp file, stores it through s3Service under "user_" plus the id, an
     * underscore and the original name, then saves the returned URL as the user's photo. For
     * example, user 7 uploading avatar.png gets key user_7_avatar.png, and a second upload with
     * the same name reuses that key.
     */
    @Override
    public void uploadUserProfilePicture(Long userId, MultipartFile file) {

        String tempDir = System.getProperty("java.io.tmpdir");
        // generated temp name so the client-supplied file name cannot point outside the temp directory
        Path tempFilePath = Path.of(tempDir, "upload_" + UUID.randomUUID());

        try {
            // Copy the MultipartFile to a temporary path
            Files.copy(file.getInputStream(), tempFilePath, StandardCopyOption.REPLACE_EXISTING);

            // Generate unique S3 file name
            String s3FileName = "user_" + userId + "_" + file.getOriginalFilename();

            // Upload file to S3
            s3Service.uploadFile(s3FileName, tempFilePath.toString());

            // Delete the temporary file after upload
            Files.deleteIfExists(tempFilePath);

            // Fetch user by ID and update S3 URL
            String s3Url = s3Service.getFileUrl(s3FileName);
            Optional<Users> userOptional = userRepository.findById(userId);
            // The user is looked up after the upload, so an unknown id fails with the file already
            // stored.
            if (!userOptional.isPresent()) throw new RuntimeException("User not found with ID: " + userId);

            Users user = userOptional.get();
            user.setPhoto(s3Url);
            Users savedUser = userRepository.save(user);

            // Convert the saved user entity to JSON
            ObjectMapper objectMapper = new ObjectMapper();
            savedUser.setFirstName(awsKeyDecryptionManager.DecryptData(savedUser.getFirstName()));
            savedUser.setLastName(awsKeyDecryptionManager.DecryptData(savedUser.getLastName()));
            savedUser.setEmail(awsKeyDecryptionManager.DecryptData(savedUser.getEmail()));
            objectMapper.writeValueAsString(savedUser);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from the copy, delete or JSON writing becomes a RuntimeException;
            // other exceptions pass through.
            throw new RuntimeException("Error uploading user profile picture", e);
        }

    }


    /**
     * Same decryption as getUserById, but looked up by user name; an unknown name throws
     * RuntimeException.
     */
    @Override
    public UsersDto getUserByUsername(String username) {
        // Find the user by username.
        Optional<Users> optionalUser = userRepository.findByUsername(username);

        if (optionalUser.isPresent()) {
            Users user = optionalUser.get();
            String decryptedFirstName = awsKeyDecryptionManager.DecryptData(user.getFirstName());
            String decryptedLastName = awsKeyDecryptionManager.DecryptData(user.getLastName());
            String decryptedEmail = awsKeyDecryptionManager.DecryptData(user.getEmail());
            String decryptedPhone = awsKeyDecryptionManager.DecryptData(user.getPhone());

            // Map the Users entity to UserDto and also add the decrypted data
            UsersDto userDto = modelMapper.map(user, UsersDto.class);
            userDto.setFirstName(decryptedFirstName);
            userDto.setLastName(decryptedLastName);
            userDto.setEmail(decryptedEmail);
            userDto.setPhone(decryptedPhone);

            return userDto;
        }

        // Throw an exception if user not found
        throw new RuntimeException("User not found with ID: " + username);
    }

    /**
     * True only for an existing user with status Active. The argument is matched against the user
     * name, not the encrypted email column.
     */
    @Override
    public boolean isEmailValid(String email) {
        Optional<Users> user = userRepository.findByUsername(email);
        return user.isPresent() && user.get().getStatus() == Users.Status.Active;
    }

    /**
     * Decrypts name, email and phone and writes them over the values ModelMapper copied, so the
     * DTO never carries the stored ciphertext for those four fields.
     */
    @Override
    public UsersDto convertToDto(Users user) {
        String decryptedFirstName = awsKeyDecryptionManager.DecryptData(user.getFirstName());
        String decryptedLastName = awsKeyDecryptionManager.DecryptData(user.getLastName());
        String decryptedEmail = awsKeyDecryptionManager.DecryptData(user.getEmail());
        String decryptedPhone = awsKeyDecryptionManager.DecryptData(user.getPhone());

        UsersDto userDto =  modelMapper.map(user, UsersDto.class);
        userDto.setFirstName(decryptedFirstName);
        userDto.setLastName(decryptedLastName);
        userDto.setEmail(decryptedEmail);
        userDto.setPhone(decryptedPhone);
        return userDto;
    }

}
