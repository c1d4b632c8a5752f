/*
 * Spring Data repository for roles with only the inherited JpaRepository methods.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.Roles;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RolesRepository extends JpaRepository<Roles, Long> {

}
