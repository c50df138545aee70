package com.pelvovex.model;

import java.util.List;

public class Users_industryModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<UserIndustry> user_industry;
        private List<UserScope> user_scope;

        public List<UserIndustry> getUser_industry() {
            return user_industry;
        }

        public List<UserScope> getUser_scope() {
            return user_scope;
        }

        public static class UserIndustry {

            private int id;
            private String name;
            private IcoStatus ico_status;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public IcoStatus getIco_status() {
                return ico_status;
            }
        }

        public static class UserScope {

            private String scope;
            private String name;
            private IcoStatus ico_status;

            public String getScope() {
                return scope;
            }

            public String getName() {
                return name;
            }

            public IcoStatus getIco_status() {
                return ico_status;
            }
        }

        public static class IcoStatus {

            private String select;
            private String no_select;

            public String getSelect() {
                return select;
            }

            public String getNo_select() {
                return no_select;
            }
        }
    }
}
