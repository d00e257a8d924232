package org.talrera.budgettest.db;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * Plain holder for one spending or income entry. Spending is stored as a negative amount. The
 * date is a java.sql.Date, whose toString gives the yyyy-mm-dd text the entries table holds.
 */
public class BudgetEntry {

    private long id;
    private String title;
    private BigDecimal amount;
    private String category;
    private String description;
    private Date date;
    private String imageLocation;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }
}
