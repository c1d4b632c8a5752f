/*
 * JPA entity recording one stock transfer row: product and SKU, transfer day, source and target
 * store ids, quantity, unit and total price, notes, tenant and last update time, filtered by
 * tenant when tenantFilter is on.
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
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

import org.hibernate.annotations.Filter;

/**
 * A transfer of a quantity of one department (productId) from one store to another. tenant_id is
 * text here.
 */
@Entity
@Table(name = "company_transfers")
@Data
@EntityListeners(GlobalEntityListener.class)
@Filter(name = "tenantFilter", condition = "tenant_id = :tenantId")
public class CompanyTransfer {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "product_id")
    private Integer productId;

    @Column(name = "sku")
    private String sku;

    /**
     * TemporalType.DATE keeps only the day, so a time of day set on the Date is dropped when
     * stored.
     */
    @Temporal(TemporalType.DATE)
    @Column(name = "transfer_date")
    private Date transferDate;

    @Column(name = "from_store_id")
    private Integer fromStoreId;

    @Column(name = "to_store_id")
    private Integer toStoreId;

    @Column(name = "quantity")
    private Integer quantity;

    /**
     * Precision 12 with scale 2 gives ten digits before the point and two after, so the largest
     * value is 9999999999.99.
     */
    @Column(name = "unit_price", precision = 12, scale = 2)
    private BigDecimal unitPrice;

    /**
     * Stored, not derived: nothing here multiplies quantity by unitPrice, so a total such as 3 ×
     * 10.50 = 31.50 must be set by the caller.
     */
    @Column(name = "total_price", precision = 12, scale = 2)
    private BigDecimal totalPrice;

    @Column(name = "notes", columnDefinition = "TEXT")
    private String notes;

    @Column(name = "tenant_id", length = 45)
    private String tenantId;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at")
    private Date updatedAt;
}
