/*
 * Mutable holder for one budget category: an id, an ordering value, a title and a monthly budget
 * amount, each read and written through a plain getter and setter that accepts any value, null
 * included.
 */
package org.talrera.budgettest.db;

import java.math.BigDecimal;

public class BudgetCategory {

    /**
     * These three fields are package-private, unlike title, so code in the db package can also
     * read and set them directly.
     */
    long id;
    long categoryOrder;
    private String title;
    BigDecimal monthlyBudgetAmount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(long categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BigDecimal getMonthlyBudgetAmount() {
        return monthlyBudgetAmount;
    }
    
    public void setMonthlyBudgetAmount(BigDecimal monthlyBudgetAmount){
        this.monthlyBudgetAmount = monthlyBudgetAmount;   
    }
}
