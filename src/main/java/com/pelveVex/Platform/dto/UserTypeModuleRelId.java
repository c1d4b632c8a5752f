/*
 * Composite key that pairs a user type with a module, embeddable in a JPA entity and serializable
 * as JPA ids must be; equality and hashing use both columns, so keys match by value.
 */
package com.pelveVex.Platform.dto;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Embeddable
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
public class UserTypeModuleRelId implements Serializable {

    @Column(name = "user_type_id")
    private Long userTypeId;

    @Column(name = "module_id")
    private Long moduleId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals this key.
        if (o == null || getClass() != o.getClass()) return false;
        UserTypeModuleRelId that = (UserTypeModuleRelId) o;
        // Objects.equals counts two nulls as equal, so two keys with no ids set compare equal.
        return Objects.equals(userTypeId, that.userTypeId) &&
                Objects.equals(moduleId, that.moduleId);
    }
 
    @Override
    public int hashCode() {
        return Objects.hash(userTypeId, moduleId);
    }
}
