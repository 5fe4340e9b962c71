package cn.fly.verify.datatype;

/**
 * Stand-in for FlyVerify's landscape one-key page settings (cn.fly.verify.datatype.LandUiSettings), which is not served here:
 * the builder takes each value the plugin sets and keeps none, as FlyVerify here shows no page.
 */
public class LandUiSettings {
    private LandUiSettings() {
    }

    /**
     * Each setter ignores its argument and returns this same builder, so a chain of calls compiles
     * and runs in any order with no effect, and FlyVerify.setLandUiSettings drops the built object
     * as well; the SDK's builder instead keeps each value for the landscape login page it draws.
     */
    public static class Builder {
        public Builder setDialogMaskBackgroundClickClose(boolean value) {
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            return this;
        }

        public Builder setDialogAlignBottom(boolean value) {
            return this;
        }

        public Builder setBackgroundImgId(int value) {
            return this;
        }

        public Builder setNavCloseImgOffsetRightX(int value) {
            return this;
        }

        public Builder setNumberOffsetY(int value) {
            return this;
        }

        public Builder setNumberOffsetX(int value) {
            return this;
        }

        public Builder setNavColorId(int value) {
            return this;
        }

        public Builder setLoginBtnImgId(int value) {
            return this;
        }

        public Builder setLoginBtnOffsetY(int value) {
            return this;
        }

        public Builder setLoginBtnWidth(int value) {
            return this;
        }

        public Builder setLoginBtnTextId(String value) {
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            return this;
        }

        public Builder setCheckboxDefaultState(boolean value) {
            return this;
        }

        public Builder setCheckboxImgId(int value) {
            return this;
        }

        public Builder setAgreementOffsetY(int value) {
            return this;
        }

        public Builder setAgreementOffsetX(int value) {
            return this;
        }

        public Builder setAgreementOffsetRightX(int value) {
            return this;
        }

        public Builder setAgreementColorId(int value) {
            return this;
        }

        public Builder setCusAgreementNameId1(int value) {
            return this;
        }

        public Builder setCusAgreementUrl1(String value) {
            return this;
        }

        public Builder setCusAgreementPageOneTitle(String value) {
            return this;
        }

        public Builder setAgreementTextStart(String value) {
            return this;
        }

        public Builder setAgreementTextEnd(String value) {
            return this;
        }

        public Builder setAgreementCmccText(String value) {
            return this;
        }

        public Builder setAgreementCuccText(String value) {
            return this;
        }

        public Builder setAgreementCtccText(String value) {
            return this;
        }

        public Builder setBottomTranslateAnim(boolean value) {
            return this;
        }

        public Builder setDialogTheme(boolean value) {
            return this;
        }

        public Builder setDialogWidth(int value) {
            return this;
        }

        public Builder setDialogHeight(int value) {
            return this;
        }

        public Builder setDialogOffsetX(int value) {
            return this;
        }

        public Builder setDialogOffsetY(int value) {
            return this;
        }

        public LandUiSettings build() {
            return new LandUiSettings();
        }
    }
}
