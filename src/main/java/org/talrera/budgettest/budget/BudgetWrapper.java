package org.talrera.budgettest.budget;

import java.math.BigDecimal;

/**
 * One row of the monthly summary: a category's budget and what its entries add up to in that
 * month and year.
 */
public class BudgetWrapper {

    private String category;
    private BigDecimal budgetAmount;
    private BigDecimal currentAmount;
    private int month;
    private int year;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public BigDecimal getBudgetAmount() {
        return budgetAmount;
    }

    public void setBudgetAmount(BigDecimal budgetAmount) {
        this.budgetAmount = budgetAmount;
    }

    public BigDecimal getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(BigDecimal currentAmount) {
        this.currentAmount = currentAmount;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
