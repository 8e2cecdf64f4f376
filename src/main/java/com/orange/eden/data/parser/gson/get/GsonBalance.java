package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;
import com.orange.eden.data.model.item.Balance;

/**
 * Text fields such as used and remaining are kept raw. The numeric forms live in nUsed and
 * nRemaining.
 */
public class GsonBalance implements Balance {

    @c(a = "available")
    @a
    private String available;
    @c(a = "buttonId")
    @a
    private String buttonId;
    @c(a = "buttonTitle")
    @a
    private String buttonTitle;
    @c(a = "buttonType")
    @a
    private String buttonType;
    @c(a = "descriptionText")
    @a
    private String descriptionText;
    @c(a = "helpId")
    @a
    private String helpId;
    @c(a = "icon")
    @a
    private String icon;
    @c(a = "remaining")
    @a
    private String remaining;
    @c(a = "remainingText")
    @a
    private String remainingText;
    @c(a = "shortDescription")
    @a
    private String shortDescription;
    @c(a = "title")
    @a
    private String title;
    @c(a = "transferable")
    @a
    private String transferable;
    @c(a = "unit")
    @a
    private String unit;
    @c(a = "unlimited")
    @a
    private String unlimited;
    @c(a = "used")
    @a
    private String used;
    @c(a = "usedText")
    @a
    private String usedText;
    @c(a = "nUsed")
    @a
    private double nUsed = -1;
    @c(a = "nRemaining")
    @a
    private double nRemaining = -1;
    @c(a = "status")
    @a
    private String status = "";

    @Override
    public String getAvailable() {
        return this.available;
    }

    @Override
    public String getButtonId() {
        return this.buttonId;
    }

    @Override
    public String getButtonTitle() {
        return this.buttonTitle;
    }

    @Override
    public String getButtonType() {
        return this.buttonType;
    }

    @Override
    public String getDescriptionText() {
        return this.descriptionText;
    }

    @Override
    public String getHelpId() {
        return helpId;
    }

    @Override
    public String getIcon() {
        return this.icon;
    }

    @Override
    public String getRemaining() {
        return this.remaining;
    }

    @Override
    public String getRemainingText() {
        return this.remainingText;
    }

    @Override
    public String getShortDescription() {
        return this.shortDescription;
    }

    @Override
    public String getStatus() {
        return this.status;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public String getUnit() {
        return this.unit;
    }

    @Override
    public String getUsed() {
        return this.used;
    }

    @Override
    public String getUsedText() {
        return this.usedText;
    }

    @Override
    public double getnRemaining() {
        return nRemaining;
    }

    @Override
    public double getnUsed() {
        return nUsed;
    }

    @Override
    public boolean isTransferable() {
        return Boolean.parseBoolean(this.transferable);
    }

    @Override
    public boolean isUnlimited() {
        return Boolean.parseBoolean(this.unlimited);
    }
}
