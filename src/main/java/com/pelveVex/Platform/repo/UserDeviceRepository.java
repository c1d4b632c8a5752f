/*
 * CRUD repository for UserDevice rows with Long ids, plus a lookup of all devices registered under
 * one username.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.UserDevice;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserDeviceRepository extends JpaRepository<UserDevice, Long> {
	
	List<UserDevice> findByUsername(String username);
	
}
