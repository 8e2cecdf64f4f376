package com.orange.myorange.myaccount.options.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.model.entity.AccountDetail;
import com.orange.eden.data.model.entity.FieldToFill;
import com.orange.eden.data.model.entity.Option;
import com.orange.eden.data.model.entity.OptionValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * An option as the option screens show it, built from an option of the "options" request; or a
 * category header row of the options list (viewType 0).
 * <p>
 * The option's metadata values give its code, statistics label, terms link and promotion text
 * (names "code", "statisticsLabel", "termsUrl", "promotion"); its other metadata values are extra
 * parameters sent along when it is subscribed.
 */
public class OptionData implements Parcelable {

    /** Tag of a free option. */
    public static final int TAG_FREE = 1;

    public String id;
    public String code;
    public String name;
    public String title;
    public String subtitle;
    public String description;
    /** Category; "" when the option has none. */
    public String category = "";
    public String iconText;
    public String buttonLabel;
    public String price;
    public String promotion;
    public String termsUrl;
    public String terms;
    public String statisticsLabel;
    /** Kind of the option in the list: its complient type (see state). */
    public int type = -1;
    /** 0 active, 1 deactivation pending, 2 can be added, 3 cannot be added with the current options. */
    public int state = -1;
    /** 0 category header, 1 option. */
    public int viewType = 1;
    /** -1 none, 0 from now, 1 from the billing day, 2 either. */
    public int activationChoice = -1;
    /** String resources of the terms link and title; -1 for the default texts. */
    public int termsLabelRes = -1;
    public int termsTitleRes = -1;
    public boolean excluded;
    public boolean renewable;
    public boolean enoughCredit = true;
    public boolean canActivate;
    public boolean canDeactivate;
    /** Fields to fill before subscribing; empty when none. */
    public List<Field> fields = new ArrayList<Field>();
    /** Values to choose from; empty when none. */
    public List<Choice> choices = new ArrayList<Choice>();
    public Properties extraParams = new Properties();
    private List<Integer> tags = new ArrayList<Integer>();

    /** A category header row (no name: the category's sub-list leaves it out). */
    public OptionData(String category) {
        this.category = category;
        this.viewType = 0;
    }

    public OptionData(Option option) {
        id = option.getId();
        name = option.getName();
        title = name;
        subtitle = option.getShortDescription();
        description = option.getDescription();
        category = option.getCategory() == null ? "" : option.getCategory();
        iconText = option.getIconText();
        buttonLabel = option.getButtonName();
        price = option.getValue();
        terms = option.getTerms();
        type = option.getComplientType();
        state = type;
        activationChoice = option.getActivationMode();
        excluded = option.isHidden();
        renewable = option.getRenewable();
        enoughCredit = option.isCreditSufficient();
        canActivate = option.getActivable();
        canDeactivate = option.getDeactivable();
        if (option.getTags() != null) {
            tags.addAll(option.getTags());
        }
        if (option.getListFieldsToFill() != null) {
            for (FieldToFill field : option.getListFieldsToFill()) {
                fields.add(new Field(field));
            }
        }
        if (option.getValues() != null) {
            for (OptionValue value : option.getValues()) {
                choices.add(new Choice(value.getId(), value.getValue(), value.getActivated()));
            }
        }
        code = id;
        statisticsLabel = name;
        if (option.getMetaData() != null && option.getMetaData().getValues() != null) {
            for (AccountDetail value : option.getMetaData().getValues()) {
                readMetaData(value.getName(), value.getValue());
            }
        }
    }

    private void readMetaData(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        if (key.equals("code")) {
            code = value;
        } else if (key.equals("statisticsLabel")) {
            statisticsLabel = value;
        } else if (key.equals("termsUrl")) {
            termsUrl = value;
        } else if (key.equals("promotion")) {
            promotion = value;
        } else {
            extraParams.setProperty(key, value);
        }
    }

    /** The option costs nothing. */
    public boolean isFree() {
        return tags.contains(TAG_FREE);
    }

    @Override
    public String toString() {
        return "id=" + id + ", name=" + name + ", category=" + category + ", state=" + state + ", price=" + price
                + ", enoughCredit=" + enoughCredit + ", fields=" + fields.size() + ", choices=" + choices.size();
    }

    // ---- Parcelable ----

    protected OptionData(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
        title = in.readString();
        subtitle = in.readString();
        description = in.readString();
        category = in.readString();
        iconText = in.readString();
        buttonLabel = in.readString();
        price = in.readString();
        promotion = in.readString();
        termsUrl = in.readString();
        terms = in.readString();
        statisticsLabel = in.readString();
        type = in.readInt();
        state = in.readInt();
        viewType = in.readInt();
        activationChoice = in.readInt();
        termsLabelRes = in.readInt();
        termsTitleRes = in.readInt();
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        excluded = flags[0];
        renewable = flags[1];
        enoughCredit = flags[2];
        canActivate = flags[3];
        canDeactivate = flags[4];
        fields = in.createTypedArrayList(Field.CREATOR);
        choices = in.createTypedArrayList(Choice.CREATOR);
        extraParams = (Properties) in.readSerializable();
        in.readList(tags, Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(category);
        dest.writeString(iconText);
        dest.writeString(buttonLabel);
        dest.writeString(price);
        dest.writeString(promotion);
        dest.writeString(termsUrl);
        dest.writeString(terms);
        dest.writeString(statisticsLabel);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeInt(viewType);
        dest.writeInt(activationChoice);
        dest.writeInt(termsLabelRes);
        dest.writeInt(termsTitleRes);
        dest.writeBooleanArray(new boolean[] {excluded, renewable, enoughCredit, canActivate, canDeactivate});
        dest.writeTypedList(fields);
        dest.writeTypedList(choices);
        dest.writeSerializable(extraParams);
        dest.writeList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OptionData> CREATOR = new Creator<OptionData>() {
        @Override
        public OptionData createFromParcel(Parcel in) {
            return new OptionData(in);
        }

        @Override
        public OptionData[] newArray(int size) {
            return new OptionData[size];
        }
    };

    /**
     * A field to fill before subscribing: its name (the parameter sent), input type, proposed values
     * and validation rule (a regular expression; none: any non-empty text), and the value entered.
     */
    public static class Field implements AccountDetail, Parcelable {

        public String name;
        public String type;
        public String validation;
        public List<String> prefilledValues = new ArrayList<String>();
        public String value;

        Field(FieldToFill field) {
            name = field.getName();
            type = field.getType();
            validation = field.getValidation();
            if (field.getPrefilledValues() != null) {
                prefilledValues.addAll(field.getPrefilledValues());
            }
        }

        Field(Parcel in) {
            name = in.readString();
            type = in.readString();
            validation = in.readString();
            prefilledValues = in.createStringArrayList();
            value = in.readString();
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }

        /** The value entered follows the validation rule. */
        public boolean isValid() {
            if (value == null || value.trim().isEmpty()) {
                return false;
            }
            return validation == null || validation.isEmpty() || value.trim().matches(validation);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(validation);
            dest.writeStringList(prefilledValues);
            dest.writeString(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Field> CREATOR = new Creator<Field>() {
            @Override
            public Field createFromParcel(Parcel in) {
                return new Field(in);
            }

            @Override
            public Field[] newArray(int size) {
                return new Field[size];
            }
        };
    }

    /** A value the option can take: its id (sent when it is chosen), its text, and whether it is the active one. */
    public static class Choice implements Parcelable {

        public String id;
        public String value;
        public boolean activated;

        Choice(String id, String value, boolean activated) {
            this.id = id;
            this.value = value;
            this.activated = activated;
        }

        Choice(Parcel in) {
            id = in.readString();
            value = in.readString();
            activated = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(value);
            dest.writeInt(activated ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Choice> CREATOR = new Creator<Choice>() {
            @Override
            public Choice createFromParcel(Parcel in) {
                return new Choice(in);
            }

            @Override
            public Choice[] newArray(int size) {
                return new Choice[size];
            }
        };
    }
}
