/*
 * Maps a file attached to a help desk ticket: the ticket id and number, where it was submitted
 * from, the stored file name and who created it, as text. No tenant filter is declared, so
 * Hibernate does not scope queries on this table to a tenant.
 */
package com.pelveVex.Platform.entities;

import com.pelveVex.Platform.config.GlobalEntityListener;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "help_desk_files")
@Data
@EntityListeners(GlobalEntityListener.class)
public class HelpDeskFiles {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "ticket_id")
    private Integer ticketId;

    @Column(name = "ticket_number")
    private String ticketNumber;

    @Column(name = "submitted_from")
    private String submittedFrom;

    @Column(name = "file_name")
    private String fileName;

    @Column(name = "created_by")
    private String createdBy;
}
