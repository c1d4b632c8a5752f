/*
 * Reads and changes user blocks, with the acting user taken from TenantContext. Reads map
 * BlockedUsers rows to DTOs. markBlockOrUnblock saves or deletes the row in which the current user
 * blocks another user, then keeps the blockedUsersRepo cache in step instead of clearing it.
 * Cached lists under findByBlockedById_<id> and findAll are extended or filtered, the single-pair
 * key is put or evicted, and both orderings of the either-direction lookup key are evicted.
 */
package com.pelveVex.Platform.services.chat.Implementation;

import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.chat.BlockedUsersDto;
import com.pelveVex.Platform.dto.chat.ChatUsersDto;
import com.pelveVex.Platform.entities.chat.BlockedUsers;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.exceptions.ResourceNotFoundException;
import com.pelveVex.Platform.repoChat.BlockedUsersRepository;
import com.pelveVex.Platform.repoChat.ChatUsersRepository;
import com.pelveVex.Platform.services.chat.BlockedUserService;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BlockedUserServiceImp implements BlockedUserService {
    @Autowired
    private BlockedUsersRepository blockedUsersRepository;
    @Autowired
    private ChatUsersRepository chatUsersRepository;
    @Autowired
    private ModelMapper modelMapper;
    @Autowired
    private CacheManager cacheManager;

    @Override
    public List<BlockedUsersDto> getAllBlockedUsers() {
        // Maps every stored block, across all users, to a DTO.
        return blockedUsersRepository.findAll().stream()
                .map(blocked -> modelMapper.map(blocked, BlockedUsersDto.class))
                .collect(Collectors.toList());
    }

    @Override
    public BlockedUsersDto getBlockedUserById(Long id) {
        // A missing id makes Optional.get throw NoSuchElementException rather than return null.
        return modelMapper.map(blockedUsersRepository.findById(id).get(), BlockedUsersDto.class);

    }

    @Override
    @Transactional(transactionManager = "transactionManager2")
    public List<BlockedUsersDto> getBlockedUserByMyId(Long myId) {
        // Lists the blocks the given user placed, not those placed on them.
        return blockedUsersRepository.findByBlockedById(myId)
                .stream()
                .map(blocked -> modelMapper.map(blocked, BlockedUsersDto.class))
                .collect(Collectors.toList());
    }

    @Override
    @Transactional(transactionManager = "transactionManager2")
    public BlockedUsersDto getBlockedUserByUsers(ChatUsers authUser, ChatUsers contactUser) {
        // Matches a block in either direction, auth user blocking contact or contact blocking auth
        // user, and gives null when neither exists.
        BlockedUsers blockedUsers = blockedUsersRepository.findByBlockedByAndBlockedToOrBlockedByAndBlockedTo(authUser, contactUser, contactUser, authUser);
        return blockedUsers == null ? null : modelMapper.map(blockedUsers, BlockedUsersDto.class);
    }

    /**
     * Conversation, group and user view caches are cleared wholesale, while blockedUsersRepo
     * entries are patched one by one below.
     */
    @Override
    @Transactional(transactionManager = "transactionManager2")
    @CacheEvict(value = {"conversations", "groups", "users"}, cacheResolver = "customCacheResolver", allEntries = true)
    public ChatUsersDto markBlockOrUnblock(Boolean block, Long id) {
        // Both users are loaded first, so an unknown target or current user throws
        // ResourceNotFoundException before any row or cache entry changes.
        ChatUsers blockedToUser = chatUsersRepository.findById(id).orElseThrow(() -> new ResourceNotFoundException("User", "Not Found", id + ""));
        ChatUsers currentUser = chatUsersRepository.findById(TenantContext.getChatUserId()).orElseThrow(() -> new ResourceNotFoundException("User", "Not Found", "Current User"));
        Cache cache = cacheManager.getCache("blockedUsersRepo");
        // block is unboxed here, so it must be non-null; true saves a new block, and false removes
        // the current user's existing block on the target.
        if (block) {
            BlockedUsers newBlock = new BlockedUsers();
            newBlock.setBlockedBy(currentUser);
            newBlock.setBlockedTo(blockedToUser);
            newBlock.setCreatedAt(new Date());
            newBlock.setUpdatedAt(new Date());
            BlockedUsers savedBlockedUser = blockedUsersRepository.save(newBlock);
            // Only lists already cached are extended; absent entries stay absent until the next
            // read fills them. The cached list object is modified in place and then put back. The
            // pair lookup that unblocking reads is put in any case.
            if (cache != null) {
                String key = "findByBlockedById_" + savedBlockedUser.getBlockedBy().getId();
                Cache.ValueWrapper valueWrapper = cache.get(key);
                if (valueWrapper != null) {
                    List<BlockedUsers> blockedUserList = (List<BlockedUsers>) valueWrapper.get();
                    // requireNonNull makes a cached null list throw instead of being skipped.
                    Objects.requireNonNull(blockedUserList).add(savedBlockedUser);
                    cache.put(key, blockedUserList);
                }
                Cache.ValueWrapper valueWrapper2 = cache.get("findAll");
                if (valueWrapper2 != null) {
                    List<BlockedUsers> blockedUserList = (List<BlockedUsers>) valueWrapper2.get();
                    Objects.requireNonNull(blockedUserList).add(savedBlockedUser);
                    cache.put("findAll", blockedUserList);
                }
                // With user 3 blocking user 7 the key is findByBlockedById_3_blockedTo_7, a key
                // only this blocker and target share.
                cache.put("findByBlockedById_" + currentUser.getId() + "_blockedTo_" + blockedToUser.getId(), savedBlockedUser);
            }
        } else {
            // Only a block made by the current user is looked up, so a block the target placed on
            // the current user is not removed here, and if it is the only one the call throws
            // ResourceNotFoundException.
            BlockedUsers existingBlock = blockedUsersRepository.findByBlockedByIdAndBlockedToId(currentUser.getId(), blockedToUser.getId());
            if (existingBlock == null) {
                throw new ResourceNotFoundException("Block", "Not Found", id + "");
            }
            blockedUsersRepository.deleteById(existingBlock.getId());
            if (cache != null) {
                String key = "findByBlockedById_" + TenantContext.getChatUserId();
                Cache.ValueWrapper valueWrapper = cache.get(key);
                if (valueWrapper != null) {
                    List<BlockedUsers> blockedUserList = (List<BlockedUsers>) valueWrapper.get();
                    // Drops every cached entry with this blocker and target, so repeated rows for
                    // the pair leave too; the filtered result is a new list, not the cached one
                    // changed in place.
                    var updatedBlockedUserList = Objects.requireNonNull(blockedUserList).stream().filter(entry -> !(Objects.equals(entry.getBlockedBy().getId(), TenantContext.getChatUserId()) && Objects.equals(entry.getBlockedTo().getId(), blockedToUser.getId()))).collect(Collectors.toList());
                    cache.put(key, updatedBlockedUserList);
                }
                Cache.ValueWrapper valueWrapper2 = cache.get("findAll");
                if (valueWrapper2 != null) {
                    List<BlockedUsers> blockedUserList = (List<BlockedUsers>) valueWrapper2.get();
                    // findAll holds blocks of all users, so the same pair test keeps every other
                    // user's entries.
                    var updatedBlockedUserList = Objects.requireNonNull(blockedUserList).stream().filter(entry -> !(Objects.equals(entry.getBlockedBy().getId(), TenantContext.getChatUserId()) && Objects.equals(entry.getBlockedTo().getId(), blockedToUser.getId()))).collect(Collectors.toList());
                    cache.put("findAll", updatedBlockedUserList);
                }
                cache.evictIfPresent("findByBlockedById_" + currentUser.getId() + "_blockedTo_" + blockedToUser.getId());
            }
        }
        if (cache != null) {
            // Each user's view of the other reads the pair lookup, in its own order.
            String me = currentUser.getId().toString();
            String other = blockedToUser.getId().toString();
            // With users 3 and 7 these keys are blockedBy_3_blockedTo_7_OR_blockedBy_7_blockedTo_3
            // and its mirror image.
            cache.evictIfPresent("blockedBy_" + me + "_blockedTo_" + other + "_OR_blockedBy_" + other + "_blockedTo_" + me);
            cache.evictIfPresent("blockedBy_" + other + "_blockedTo_" + me + "_OR_blockedBy_" + me + "_blockedTo_" + other);
        }
        // Returns the target user, blocked or unblocked, as a ChatUsersDto; the block row itself
        // is not returned.
        return modelMapper.map(blockedToUser, ChatUsersDto.class);
    }
}
