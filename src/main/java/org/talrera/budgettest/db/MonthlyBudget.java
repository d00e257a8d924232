/*
 * Holds one month's overall budget, keyed by month and year; the budget screen test reads the same
 * budget back both by month and year and by its id.
 */
package org.talrera.budgettest.db;

import java.math.BigDecimal;

/**
 * Plain holder for the budget of one calendar month. The month runs from 1 to 12.
 */
public class MonthlyBudget {

    private long id;
    private int month;
    private int year;
    /**
     * A BigDecimal, so a budget of 500 reads back exactly as 500.
     */
    private BigDecimal amount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
