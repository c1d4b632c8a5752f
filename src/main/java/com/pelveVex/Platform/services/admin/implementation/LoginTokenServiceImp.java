/*
 * Keeps login tokens for each user in an in-memory map keyed by the lower-cased user name. init
 * fills the map from the repository at startup, and each write method keeps it in step.
 * createLoginToken looks in the cache for a token with the same device token and device name. When
 * none matches, it decrypts the user's names, serialises the user to JSON and asks the
 * notification service to alert the user and the tenant's users of type id 34, then saves the
 * token and appends it to the cache. Reads use the cache when it holds the user and the repository
 * otherwise, and deletes remove rows before cache entries.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelveVex.Platform.config.AwsKeyDecryptionManager;
import com.pelveVex.Platform.entities.LoginTokens;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.repo.LoginTokensRepository;
import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.services.admin.LoginTokenService;
import com.pelveVex.Platform.services.admin.PlatformNotificationsService;
import com.pelveVex.Platform.util.ModuleName;
import com.pelveVex.Platform.util.NotificationAction;

import jakarta.annotation.PostConstruct;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.transaction.Transactional;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LoginTokenServiceImp implements LoginTokenService {
    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    LoginTokensRepository loginTokensRepository;
    @Value("${portal-admin-url}")
    private String adminUrl;
    @Autowired
    PlatformNotificationsService platformNotificationsService;
    @Value("${spring.mail.from}")
    private String from;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private AwsKeyDecryptionManager awsKeyDecryptionManager;

    /**
     * The lists in this map are changed in place by createLoginToken and deleteTokens, and
     * getAllByUserName hands the same list objects to callers. Request threads share it, so the map
     * is concurrent and the lists are copy-on-write (callers iterate a snapshot).
     */
    private final Map<String, List<LoginTokens>> userLoginTokensCache = new ConcurrentHashMap<>();

    /**
     * Once any user is cached, the result is built from the cache alone with no repository read,
     * so it holds only the users currently in the map. When the map is empty, the repository list
     * itself is returned after the cache is filled from it.
     */
    @Override
    public List<LoginTokens> getAll() {
        if (userLoginTokensCache.isEmpty()) {
            // Populate the cache if it is empty
            List<LoginTokens> allTokens = loginTokensRepository.findAll();
            for (LoginTokens token : allTokens) {
                String userName = token.getUserName();
                // A user seen for the first time gets a fresh list in the map, and the user's later
                // tokens append to that same list.
                userLoginTokensCache.computeIfAbsent(userName.toLowerCase(), key -> new CopyOnWriteArrayList<>()).add(token);
            }
            return allTokens; // Return the data from the database if the cache was empty
        }
        // Return all cached tokens
        return userLoginTokensCache.values().stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * The lookup key is lower-cased, but a miss queries the repository with the name as given, so
     * the database match follows the repository's own case rules. An empty result is cached too,
     * so later calls for that user skip the repository until the key is removed.
     */
    @Override
    public List<LoginTokens> getAllByUserName(String userName) {
        if (!userLoginTokensCache.containsKey(userName.toLowerCase())) {
            List<LoginTokens> listOfTokens = new CopyOnWriteArrayList<>(loginTokensRepository.findByUserName(userName));
            // A list that a login added meanwhile is kept
            List<LoginTokens> cached = userLoginTokensCache.putIfAbsent(userName.toLowerCase(), listOfTokens);
            // putIfAbsent returns the list already stored if another thread got there first, and
            // returning that one keeps the caller on the list the cache actually holds.
            return cached != null ? cached : listOfTokens;
        } else {
            return userLoginTokensCache.get(userName.toLowerCase());
        }
    }

    /**
     * Any exception outside the notification block is printed and turns into false, such as a null
     * user name at the lower-casing step or a failed save. Notification failures are only logged
     * and do not stop the save.
     */
    @Override
    public Boolean createLoginToken(LoginTokens loginTokens) {
        try {
            loginTokens.setIp(loginTokens.getIp());
            loginTokens.setDeviceName(loginTokens.getDeviceName());
            loginTokens.setCountryName(loginTokens.getCountryName());
            loginTokens.setDeviceType(loginTokens.getDeviceType());
            loginTokens.setDeviceToken(loginTokens.getDeviceToken());

            String username = loginTokens.getUserName().toLowerCase();
            // A user not yet in the cache yields an empty list, so the token is treated as a new
            // device even when the database already holds a match.
            List<LoginTokens> existingTokens = userLoginTokensCache.getOrDefault(username, new ArrayList<>());

            boolean isNewDevice = true;
            for (LoginTokens token : existingTokens) {
                // A device counts as known only when both the device token and the device name
                // match. Objects.equals makes two nulls equal, so two tokens that both lack a
                // device token and device name also match.
                if (Objects.equals(token.getDeviceToken(), loginTokens.getDeviceToken()) &&
                        Objects.equals(token.getDeviceName(), loginTokens.getDeviceName())) {
                    isNewDevice = false;
                    System.out.println("Device: " + loginTokens.getDeviceName() + "Already Registered");
                    break;
                }
            }
            // Only the notification step depends on this flag; the token is saved and cached
            // either way.
            if (isNewDevice) {
                    try {
                    // When no user matches the name, no notification is sent, but the token is
                    // still saved.
                    Optional<Users> optionalUser = userRepository.findByUsername(loginTokens.getUserName());
                    if(optionalUser.isPresent()){
                        Users user = optionalUser.get();
                        ObjectMapper objectMapper = new ObjectMapper();
                        String jsonData;
                        try {
                            // These decrypted values are written onto the loaded user before
                            // serialising, so jsonData carries the plain first name, last name and
                            // email. The user is detached first, so they are not written back.
                            entityManager.detach(user);
                            user.setFirstName(awsKeyDecryptionManager.DecryptData(user.getFirstName()));
                            user.setLastName(awsKeyDecryptionManager.DecryptData(user.getLastName()));
                            user.setEmail(awsKeyDecryptionManager.DecryptData(user.getEmail()));

                            // This one JSON string, which describes the logging-in user, is passed
                            // as the data of every recipient's notification.
                            jsonData = objectMapper.writeValueAsString(user);
                        } catch (JsonProcessingException e) {
                            throw new RuntimeException(e);
                        }
                        // Recipients are the user plus the users of type id 34 in the user's
                        // tenant. The set drops repeats according to how Users defines equality.
                        List<Users> adminUsers = userRepository.findByUserTypeIdAndTenantsId(34, user.getTenantsId());
                        Set<Users> recipients = new HashSet<>();
                        recipients.add(user);
                        recipients.addAll(adminUsers);
                        for (Users recipient : recipients) {
                            try {
                                // Generate individual placeholders, set recipient-specific name (the user's are decrypted above)
                                String recipientFirstName = recipient == user ? user.getFirstName()
                                        : awsKeyDecryptionManager.DecryptData(recipient.getFirstName());
                                String recipientLastName = recipient == user ? user.getLastName()
                                        : awsKeyDecryptionManager.DecryptData(recipient.getLastName());

                                // Each recipient gets its own placeholder map. The user id, tenant
                                // id and JSON data always describe the logging-in user, while the
                                // notification's user name and recipient list name only this
                                // recipient. If no notification settings match the activity name
                                // "Login From New Device", createNotification throws, and this
                                // recipient's catch logs it.
                                Map<String, String> individualPlaceholders = new HashMap<>();
                                individualPlaceholders.put("{user}", recipientFirstName + " " + recipientLastName);
                                individualPlaceholders.put("{year}", String.valueOf(LocalDate.now().getYear()));
                                individualPlaceholders.put("{device}", String.valueOf(loginTokens.getDeviceName()));
                                individualPlaceholders.put("{location}", String.valueOf(loginTokens.getCountryName()));
                                individualPlaceholders.put("{url}", adminUrl + "user_info");

                                // Send notification for each recipient
                                platformNotificationsService.createNotification(
                                        user.getId(),
                                        recipient.getUsername(),
                                        "Login From New Device",
                                        "Login From New Device",
                                        "New login detected from " + loginTokens.getDeviceName(),
                                        "New Login Detected 05122024",
                                        user.getTenantsId().toString(),
                                        individualPlaceholders,
                                        Collections.singletonList(recipient.getUsername()),
                                        ModuleName.PROFILE,
                                        jsonData,
                                        NotificationAction.NEW_LOGIN_DEVICE
                                );
                            } catch (Exception e) {
                                // Handle exceptions for individual recipients
                                System.err.println("Error while sending notification to: " + recipient.getEmail() + " - " + e.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Handle exceptions for the entire process
                    System.err.println("Error while sending notification " + e.getMessage());
                }
            }

            // The save comes after the notification attempt. If it fails, the method returns false
            // and the token is not cached.
            loginTokensRepository.save(loginTokens);

            // Add the saved token to the cache
            String userName = loginTokens.getUserName();
            userLoginTokensCache.computeIfAbsent(userName.toLowerCase(), key -> new CopyOnWriteArrayList<>()).add(loginTokens);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clearing before init leaves a moment with an empty cache, during which getAll would reload
     * from the repository by itself. If init fails, the cache stays empty.
     */
    @Override
    public void refreshCache() {
        userLoginTokensCache.clear();
        init();
    }

    @Override
    public Boolean deleteByUserName(String userName) {
        try {
            loginTokensRepository.deleteByUserName(userName);
            userLoginTokensCache.remove(userName.toLowerCase());
            return true;
        } catch (Exception e) {
            e.getCause();
            System.out.println(e.getMessage());
            return false;
        }
    }
    /**
     * Rows are deleted before the cache is touched, so if the repository call throws, the cache
     * keeps its entries. A null or empty list does nothing.
     */
    @Transactional
    @Override
    public void deleteTokens(List<String> tokens) {
        if (tokens !=null && !tokens.isEmpty()) {
            loginTokensRepository.deleteByTokenIn(tokens);

            Iterator<Map.Entry<String, List<LoginTokens>>> iterator = userLoginTokensCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<LoginTokens>> entry = iterator.next();
                List<LoginTokens> tokenList = entry.getValue();

                // Cached tokens are matched by their token value against the given list.
                tokenList.removeIf(loginToken -> tokens.contains(loginToken.getToken()));
                // Any user whose list ends up empty loses its key, including users cached earlier
                // with no tokens at all, so their next getAllByUserName call goes back to the
                // repository.
                if (tokenList.isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Runs after dependency injection and again from refreshCache. Grouping merges case variants,
     * so tokens for "Ann" and "ann" end up in one list under "ann". putAll adds or replaces lists
     * for each user but removes no keys.
     */
    @PostConstruct
    public void init() {
        try {
            List<LoginTokens> allTokens = loginTokensRepository.findAll();
            // Cache keys are lower-cased user names, as in all other lookups
            userLoginTokensCache.putAll(allTokens.stream()
                    .collect(Collectors.groupingBy(
                            loginToken -> loginToken.getUserName().toLowerCase(),
                            Collectors.toCollection(CopyOnWriteArrayList::new)
                    )));
        } catch (Exception e) {
            // A failure, such as a token with a null user name, leaves the map as it was, since
            // putAll runs only after the whole grouping succeeds.
            e.printStackTrace();
            System.out.println(e);
        }
    }
}
