/*
 * Holds the login state flag values and UserInfo2, a stored account record with credentials, a
 * validity flag, user type, last login time and a third-party token. Records sort by last login
 * time, ascending. isIncomplete reports whether a record lacks a username or, for user type 1, a
 * password.
 */
package com.cyvalio.sdk.core.login2;

public class LoginStates {

    //登陆状态
    public static int stateActive = 1;
    public static int stateInactive = 0;

    public static class UserInfo2 implements Comparable<UserInfo2> {
        public String username = "", password = "";
        public int valid = 1; //是否有效
        public int userType = 1; //用户类型
        public long lastLoginTime = 0;
        public String thirdToken = "";

        public UserInfo2() {
        }

        public UserInfo2(String username, String password, int valid, int userType, String thirdToken) {
            // The username is lower-cased on construction, so a null username throws
            // NullPointerException; the no-argument constructor keeps empty strings.
            this.username = username.toLowerCase();
            this.password = password;
            this.valid = valid;
            this.userType = userType;
            this.thirdToken = thirdToken;
        }

        public UserInfo2(String username, String password, int valid, long lastLoginTime, int userType, String thirdToken) {
            this.username = username.toLowerCase();
            this.password = password;
            this.valid = valid;
            this.lastLoginTime = lastLoginTime;
            this.userType = userType;
            this.thirdToken = thirdToken;
        }

        @Override
        public int compareTo(UserInfo2 loginUserInfo) {
            // Orders ascending by lastLoginTime, with equal times comparing as 0, so
            // Collections.sort puts the oldest login first; for example, 300, 100, 200 sorts to
            // 100, 200, 300.
            return this.lastLoginTime < loginUserInfo.lastLoginTime ? -1 : (this.lastLoginTime == loginUserInfo.lastLoginTime ? 0 : 1);
        }

        @Override
        public String toString() {
            return "username=" + this.username + ",password=" + this.password + ",valid=" + this.valid +
                    ",last_login_time=" + this.lastLoginTime + ",userType=" + this.userType + ",thirdToken=" + this.thirdToken;
        }

        public boolean isIncomplete() {
            // && binds tighter than ||, so a record is incomplete when the username is empty, or
            // when userType is 1 and the password is empty. A type 2 record with an empty password
            // counts as complete.
            return "".equals(this.username) || this.userType == 1 && "".equals(this.password);
        }
    }
}
