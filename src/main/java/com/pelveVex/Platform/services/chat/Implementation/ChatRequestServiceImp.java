/*
 * Works out, for a one-to-one chat view, how the authenticated user stands with a contact: whether
 * they are contacts and whether a chat request links them. It loads the auth user's user-type chat
 * requests once, then checks the passed conversations and that request list. It writes isMyContact
 * and isReqSendReceive onto the contact entity and returns the matching request as a DTO, or null.
 */
package com.pelveVex.Platform.services.chat.Implementation;

import com.pelveVex.Platform.dto.chat.ChatRequestDto;
import com.pelveVex.Platform.dto.chat.ConversationsDto;
import com.pelveVex.Platform.entities.chat.ChatRequest;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.repoChat.ChatRequestRepository;
import com.pelveVex.Platform.services.chat.ChatRequestService;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChatRequestServiceImp implements ChatRequestService {
    @Autowired
    private ChatRequestRepository chatRequestRepository;
    @Autowired
    private ModelMapper modelMapper;

    @Override
    @Transactional(transactionManager = "transactionManager2")
    public ChatRequestDto getOne2OneData(List<ChatUsers> chatUsers, String contactId, List<ConversationsDto> conversations) {
        ChatUsers authUser = chatUsers.get(0);
        ChatUsers contactUser = chatUsers.get(1);
        contactUser.setIsMyContact(false);
        contactUser.setIsReqSendReceive(false);
        // Status 0 or 1 counts when picking the request to return; only status 1 makes the contact
        // a contact.
        List<Integer> chatRequestStatuses = List.of(0, 1);
        String ownerType = "App\\Models\\User";
        List<ChatRequest> chatRequestList = null;
        // Find the chat request list
        try {
             // Loads requests sent by the auth user or owned by them, so every later match is
             // already limited to the auth user.
             chatRequestList = chatRequestRepository.findByOwnerTypeAndFromIdIdOrOwnerTypeAndOwnerId(
                    ownerType, authUser.getId(), ownerType, String.valueOf(authUser.getId())
            );
        }catch (RuntimeException e){
            // A repository failure ends the call with null, leaving both flags false from the
            // reset above.
            return null;
        }

        Optional<ChatRequest> chatRequest = Optional.empty();
        // The contact counts as known when any passed conversation came from them or was sent to
        // them.
        boolean existsInConversation = conversations.stream()
                .anyMatch(conv -> contactId.equals(String.valueOf(conv.getFromUser().getId())) || contactId.equals(conv.getToId()));

        boolean existsInChatRequest = false;
        // When a request's owner is the auth user, Long.valueOf(contactId) runs, so contactId must be
        // numeric on that path.
        if(chatRequestList != null){
            // Find the chatRequest where conditions match
            chatRequest = chatRequestList.stream()
                    .filter(req -> chatRequestStatuses.contains(req.getStatus()) &&
                            ((Objects.equals(req.getFromId().getId(), authUser.getId()) && req.getOwnerId().equals(contactId)) ||
                                    (req.getOwnerId().equals(String.valueOf(authUser.getId())) && Objects.equals(req.getFromId().getId(), Long.valueOf(contactId)))))
                    .findFirst();
            // Check if status is 1 for the given condition
            existsInChatRequest = chatRequestList.stream()
                    .anyMatch(req -> req.getStatus() == 1 && (contactId.equals(req.getOwnerId()) || contactId.equals(String.valueOf(req.getFromId().getId()))));
        }

        // Now, set the contactUser properties
        contactUser.setIsMyContact(existsInConversation || existsInChatRequest);

        // This default stands only when the request list is null; otherwise the next statement
        // replaces it.
        contactUser.setIsReqSendReceive(!contactUser.getIsMyContact());
        if(chatRequestList != null)
            contactUser.setIsReqSendReceive(chatRequestList.stream().anyMatch(req -> (contactId.equals(req.getOwnerId()) && Objects.equals(req.getFromId().getId(), authUser.getId())) ||
                        (contactId.equals(String.valueOf(req.getFromId().getId())) && Objects.equals(authUser.getId(), Long.valueOf(req.getOwnerId())))));


        return chatRequest.isPresent() ? modelMapper.map(chatRequest.get(), ChatRequestDto.class) : null;
    }
}
