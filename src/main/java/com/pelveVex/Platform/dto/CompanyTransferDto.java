/*
 * A transfer of a quantity of one product from one store to another, with unit and total prices
 * and notes. Jackson reads and writes transferDate as a bare date and updatedAt to the second;
 * tenantId is text here.
 */
package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for the {@link com.pelveVex.Platform.entities.CompanyTransfer} entity.
 */
@Data
@NoArgsConstructor
public class CompanyTransferDto {
    private Integer id;
    private Integer productId;
    private String sku;
    /**
     * The time of day is not written, and it is lost when the date is read back.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date transferDate;
    private Integer fromStoreId;
    private Integer toStoreId;
    private Integer quantity;
    private BigDecimal unitPrice;
    private BigDecimal totalPrice;
    private String notes;
    private String tenantId;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;
}
