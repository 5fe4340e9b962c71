package cn.fly.verify.datatype;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for FlyVerify's portrait one-key page settings (cn.fly.verify.datatype.UiSettings), which is not served here:
 * the builder keeps each value the plugin sets under the setter's name (without "set"); FlyVerify
 * keeps the settings last set and applies nothing from them, as it shows no page.
 */
public class UiSettings {
    private final Map<String, Object> values;

    private UiSettings(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<String, Object>();

        public Builder setDialogMaskBackgroundClickClose(boolean value) {
            values.put("dialogMaskBackgroundClickClose", value);
            return this;
        }

        public Builder setDialogAlignBottom(boolean value) {
            values.put("dialogAlignBottom", value);
            return this;
        }

        public Builder setBackgroundImgId(int value) {
            values.put("backgroundImgId", value);
            return this;
        }

        public Builder setNavCloseImgOffsetRightX(int value) {
            values.put("navCloseImgOffsetRightX", value);
            return this;
        }

        public Builder setNumberOffsetY(int value) {
            values.put("numberOffsetY", value);
            return this;
        }

        public Builder setNumberOffsetX(int value) {
            values.put("numberOffsetX", value);
            return this;
        }

        public Builder setNumberOffsetRightX(int value) {
            values.put("numberOffsetRightX", value);
            return this;
        }

        public Builder setNavColorId(int value) {
            values.put("navColorId", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            values.put("sloganOffsetY", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            values.put("logoHidden", value);
            return this;
        }

        public Builder setLoginBtnImgId(int value) {
            values.put("loginBtnImgId", value);
            return this;
        }

        public Builder setLoginBtnTextId(String value) {
            values.put("loginBtnTextId", value);
            return this;
        }

        public Builder setLoginBtnOffsetY(int value) {
            values.put("loginBtnOffsetY", value);
            return this;
        }

        public Builder setLoginBtnWidth(int value) {
            values.put("loginBtnWidth", value);
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            values.put("switchAccHidden", value);
            return this;
        }

        public Builder setSwitchAccOffsetRightX(int value) {
            values.put("switchAccOffsetRightX", value);
            return this;
        }

        public Builder setSwitchAccOffsetX(int value) {
            values.put("switchAccOffsetX", value);
            return this;
        }

        public Builder setSwitchAccOffsetY(int value) {
            values.put("switchAccOffsetY", value);
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            values.put("checkboxHidden", value);
            return this;
        }

        public Builder setCheckboxDefaultState(boolean value) {
            values.put("checkboxDefaultState", value);
            return this;
        }

        public Builder setCheckboxImgId(int value) {
            values.put("checkboxImgId", value);
            return this;
        }

        public Builder setAgreementOffsetY(int value) {
            values.put("agreementOffsetY", value);
            return this;
        }

        public Builder setAgreementOffsetX(int value) {
            values.put("agreementOffsetX", value);
            return this;
        }

        public Builder setAgreementOffsetRightX(int value) {
            values.put("agreementOffsetRightX", value);
            return this;
        }

        public Builder setAgreementColorId(int value) {
            values.put("agreementColorId", value);
            return this;
        }

        public Builder setCusAgreementNameId1(int value) {
            values.put("cusAgreementNameId1", value);
            return this;
        }

        public Builder setCusAgreementUrl1(String value) {
            values.put("cusAgreementUrl1", value);
            return this;
        }

        public Builder setCusAgreementPageOneTitle(String value) {
            values.put("cusAgreementPageOneTitle", value);
            return this;
        }

        public Builder setAgreementTextStart(String value) {
            values.put("agreementTextStart", value);
            return this;
        }

        public Builder setAgreementTextEnd(String value) {
            values.put("agreementTextEnd", value);
            return this;
        }

        public Builder setAgreementCmccText(String value) {
            values.put("agreementCmccText", value);
            return this;
        }

        public Builder setAgreementCuccText(String value) {
            values.put("agreementCuccText", value);
            return this;
        }

        public Builder setAgreementCtccText(String value) {
            values.put("agreementCtccText", value);
            return this;
        }

        public Builder setBottomTranslateAnim(boolean value) {
            values.put("bottomTranslateAnim", value);
            return this;
        }

        public Builder setDialogTheme(boolean value) {
            values.put("dialogTheme", value);
            return this;
        }

        public Builder setDialogWidth(int value) {
            values.put("dialogWidth", value);
            return this;
        }

        public Builder setDialogHeight(int value) {
            values.put("dialogHeight", value);
            return this;
        }

        public Builder setDialogOffsetX(int value) {
            values.put("dialogOffsetX", value);
            return this;
        }

        public Builder setDialogOffsetY(int value) {
            values.put("dialogOffsetY", value);
            return this;
        }

        public UiSettings build() {
            return new UiSettings(new HashMap<String, Object>(values));
        }
    }
}
