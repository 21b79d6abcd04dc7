package com.lorriria.hanguoking_aoxin;

/**
 * One cashback record, as CashBackActivity reads it from the server. The row shows its dates,
 * reward amount and status.
 */
public class listitem_cashback {
    private String date;
    private String reward_amount;
    private String reward_date;
    private String status;

    public listitem_cashback(int index, String email, String date, String barcode, String purchasing_office,
            String purchase_amount, String purchase_model, String rebate_amount, String reward_rate,
            String reward_amount, String reward_date, String status) {
        this.date = date;
        this.reward_amount = reward_amount;
        this.reward_date = reward_date;
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public String getReward_amount() {
        return reward_amount;
    }

    public String getReward_date() {
        return reward_date;
    }

    public String getStatus() {
        return status;
    }
}
