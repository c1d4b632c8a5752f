/*
 * Serializable view of one group message as JSON with snake_case keys, carrying the message fields
 * of ConversationsDto without the sender, plus read data: a read-by-all count, minutes since
 * sending and one ReadByDataDto per recipient.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelveVex.Platform.entities.chat.Conversations;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class GroupConversationsDataDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    @JsonProperty("to_id")
    private String toId;

    @JsonProperty("to_type")
    private String toType;

    private String message;

    private Integer status;

    @JsonProperty("message_type")
    private Integer messageType;

    @JsonProperty("file_name")
    private String fileName;

    /**
     * Both timestamps are written as strings in yyyy-MM-dd HH:mm:ss form instead of epoch
     * milliseconds.
     */
    @JsonProperty("created_at")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;

    @JsonProperty("updated_at")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;

    /**
     * The answered message as the full Conversations entity, not an id.
     */
    @JsonProperty("reply_to_conversation")
    private Conversations replyToConversation;

    @JsonProperty("url_details")
    private String urlDetails;

    @JsonProperty("read_by_all_count")
    private Integer readByAllCount;

    /**
     * A count of minutes as a Long, supplied by whoever fills the DTO; nothing in this class
     * computes it.
     */
    @JsonProperty("time_from_now_in_minutes")
    private Long timeFromNowInMinutes;

    @JsonProperty("is_group")
    private Boolean isGroup;

    @JsonProperty("read_by")
    private List<ReadByDataDto> readBy;
}
