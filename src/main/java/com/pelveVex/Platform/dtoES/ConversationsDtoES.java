/*
 * Maps one chat message to a document in the Elasticsearch index conversations_index, and Jackson
 * maps the same object to JSON. Jackson names properties in snake_case, except where @JsonProperty
 * sets a camelCase name. The @Field names set stored field names separately from Jackson.
 */
package com.pelveVex.Platform.dtoES;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.pelveVex.Platform.dto.chat.GroupsDto;
import com.pelveVex.Platform.entities.chat.Conversations;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.elasticsearch.annotations.DateFormat;
import org.springframework.data.elasticsearch.annotations.Document;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldType;

@Data
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
@Document(indexName = "conversations_index")
public class ConversationsDtoES implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Long id;

    private ChatUsersDtoES sender;

    @Field(name = "to_id")
    private String toId;

    private GroupsDto group;

    /**
     * Overrides the class-wide snake_case strategy, so JSON uses groupUserIds rather than
     * group_user_ids.
     */
    @JsonProperty("groupUserIds")
    private List<Long> groupUserIds;

    @Field(name = "to_type")
    private String toType;

    private String message;

    private Integer status;

    @Field(name = "message_type")
    private Integer messageType;

    @Field(name = "file_name")
    private String fileName;

    private List<Long> mentioned;

    /**
     * Jackson formats this as year-month-day hours:minutes:seconds, while the index stores it in
     * date_time format, so the two text forms differ.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Field(name = "created_at", type = FieldType.Date, format = DateFormat.date_time)
    private Date createdAt;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Field(name = "updated_at", type = FieldType.Date, format = DateFormat.date_time)
    private Date updatedAt;

    /**
     * Embeds a whole Conversations entity rather than only its id.
     */
    private Conversations replyToConversation;

    private String urlDetails;

    @Field(name = "deleted_by")
    private List<Long> deletedBy;

    /**
     * Without this name, the Lombok getter getIsHardDelete and snake_case would give the JSON name
     * is_hard_delete.
     */
    @JsonProperty("isHardDelete")
    private Boolean isHardDelete;
}
