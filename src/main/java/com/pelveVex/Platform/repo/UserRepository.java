/*
 * Looks up Users by username, email, type, tenant, store, status and registration status, and
 * counts users by status with native SQL over the users table. Derived filters combine their
 * conditions with And, and those ending in UserTypeIdNot exclude the one user type passed in,
 * matching the native counts' user_type_id != 1 only when 1 is passed. A user's storeId is
 * rewritten by a bulk JPQL update.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.Users;

import jakarta.transaction.Transactional;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends JpaRepository<Users, Long> {

	Optional<Users> findByUsername(String username);

	Optional<Users> findByEmail(String email);

	Long countByUserTypeId(Integer id);

	/**
	 * Returns the user of the given type with the highest id, or null when that type has no users.
	 */
	Users findTop1ByUserTypeIdOrderByIdDesc(Integer id);

	/**
	 * Yields one row of four sums in the order ActiveCount, InActiveCount, RegisteredCount,
	 * NotRegisteredCount. For rows (Active, Registered, type 2), (Inactive, Not-Registered, type
	 * 2) and (Active, Registered, type 1) it gives 1, 1, 1, 1. A row with a null user_type_id
	 * fails every CASE and counts nowhere, and SUM over an empty table gives nulls.
	 */
	@Query(value = "SELECT "
			+ "SUM(CASE WHEN status = 'Active' and registration_status = 'Registered' and user_type_id!=1 THEN 1 ELSE 0 END) AS ActiveCount, "
			+ "SUM(CASE WHEN status = 'Inactive' and user_type_id!=1 THEN 1 ELSE 0 END) AS InActiveCount, "
			+ "SUM(CASE WHEN registration_status = 'Registered' and user_type_id!=1 THEN 1 ELSE 0 END) AS RegisteredCount, "
			+ "SUM(CASE WHEN registration_status = 'Not-Registered' and user_type_id!=1 THEN 1 ELSE 0 END) AS NotRegisteredCount "
			+ "FROM users", nativeQuery = true)
	List<Object[]> getUsersCounts();

	/**
	 * Same sums restricted to one tenant, but SuspendedCount is inserted as the third column, so
	 * each row has five values and RegisteredCount moves from index 2 to index 3.
	 */
	@Query(value = "SELECT " + "SUM(CASE WHEN status = 'Active' and registration_status = 'Registered' AND user_type_id!=1 THEN 1 ELSE 0 END) AS ActiveCount, "
			+ "SUM(CASE WHEN status = 'Inactive' AND user_type_id!=1 THEN 1 ELSE 0 END) AS InActiveCount, "
			+ "SUM(CASE WHEN status = 'Suspended' AND user_type_id != 1 THEN 1 ELSE 0 END) AS SuspendedCount, "
			+ "SUM(CASE WHEN registration_status = 'Registered' AND user_type_id!=1 THEN 1 ELSE 0 END) AS RegisteredCount, "
			+ "SUM(CASE WHEN registration_status = 'Not-Registered' AND user_type_id!=1 THEN 1 ELSE 0 END) AS NotRegisteredCount "
			+ "FROM users WHERE tenants_id = :tenantsId", nativeQuery = true)
	List<Object[]> getUsersCountsForTenant(@Param("tenantsId") Integer tenantsId);

	/**
	 * Same five columns as the tenant query, further restricted to rows whose store_id equals the
	 * given string exactly.
	 */
	@Query(value = "SELECT " + "SUM(CASE WHEN status = 'Active' and registration_status = 'Registered' AND user_type_id != 1 THEN 1 ELSE 0 END) AS ActiveCount, "
			+ "SUM(CASE WHEN status = 'Inactive' AND user_type_id != 1 THEN 1 ELSE 0 END) AS InActiveCount, "
			+ "SUM(CASE WHEN status = 'Suspended' AND user_type_id != 1 THEN 1 ELSE 0 END) AS SuspendedCount, "
			+ "SUM(CASE WHEN registration_status = 'Registered' AND user_type_id != 1 THEN 1 ELSE 0 END) AS RegisteredCount, "
			+ "SUM(CASE WHEN registration_status = 'Not-Registered' AND user_type_id != 1 THEN 1 ELSE 0 END) AS NotRegisteredCount "
			+ "FROM users WHERE store_id = :storeId AND tenants_id = :tenantsId", nativeQuery = true)
	List<Object[]> getUsersCountsByStoreAndTenant(@Param("storeId") String storeId,
			@Param("tenantsId") Integer tenantsId);

	/**
	 * storeId is compared by whole-string equality, and status takes the Users.Status enum.
	 */
	List<Users> findByTenantsIdAndStatusAndUserTypeIdNotAndStoreId(Integer tenantsId, Users.Status status,
			Integer userTypeId, String storeId);

	List<Users> findByTenantsIdAndStatusAndUserTypeIdNot(Integer tenantsId, Users.Status status, Integer userTypeId);

	/**
	 * registrationStatus is a plain String here while status is the enum, so the string must match
	 * the stored value, e.g. Registered or Not-Registered as used in the counts.
	 */
	List<Users> findByTenantsIdAndStatusAndRegistrationStatusAndUserTypeIdNotAndStoreId(Integer tenantsId,
			Users.Status status, String registrationStatus, Integer userTypeId, String storeId);

	List<Users> findByTenantsIdAndStatusAndRegistrationStatusAndUserTypeIdNot(Integer tenantsId, Users.Status status,
			String registrationStatus, Integer userTypeId);

	List<Users> findByTenantsIdAndRegistrationStatusAndUserTypeIdNotAndStoreId(Integer tenantsId,
			String registrationStatus, Integer userTypeId, String storeId);

	List<Users> findByTenantsIdAndRegistrationStatusAndUserTypeIdNot(Integer tenantsId, String registrationStatus,
			Integer userTypeId);

	List<Users> findByTenantsIdAndUserTypeIdNot(Integer tenantsId, Integer userTypeId);

	List<Users> findByTenantsId(Integer tenantId);

	List<Users> findByUserTypeIdAndTenantsId(Integer userTypeId, Integer tenantsId);

	@Modifying
	@Transactional
	@Query("UPDATE Users u SET u.storeId = :storeIds WHERE u.id = :userId")
	int updateStoreIds(@Param("storeIds") String storeIds, @Param("userId") Long userId);

	List<Users> findByStoreId(String storeId);

}
