package com.wellarel.code.network.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Clock-in messages; the reply's data is a {@link DataBean}.
 */
public class ClockBean {

    public static class DataBean {

        private List<ClockInMsgListBean> clockInMsgList;

        public List<ClockInMsgListBean> getClockInMsgList() {
            return clockInMsgList;
        }

        /**
         * A clock record (item type 0) or, when content is present, an attendance message (item
         * type 1). The item type is not sent by the server; the list screen sets it. direct is 1
         * for entering and 2 for leaving; icardTime and createDate are "yyyy-MM-dd HH:mm:ss".
         */
        public static class ClockInMsgListBean implements MultiItemEntity {

            private int itemType;

            private String icardTime;

            private String createDate;

            private int direct;

            private String studentName;

            private String schoolName;

            private String url;

            private ContentBean content;

            @Override
            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public String getIcardTime() {
                return icardTime;
            }

            public String getCreateDate() {
                return createDate;
            }

            public int getDirect() {
                return direct;
            }

            public String getStudentName() {
                return studentName;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public String getUrl() {
                return url;
            }

            public ContentBean getContent() {
                return content;
            }

            /**
             * type 2 has no temperature row; hasHighMember 1 marks a high temperature.
             */
            public static class ContentBean {

                private String stime;

                private String title;

                private String subTitle;

                private String time;

                private String schoolName;

                private String temperature;

                private int hasHighMember;

                private int type;

                private String remarks;

                public String getStime() {
                    return stime;
                }

                public String getTitle() {
                    return title;
                }

                public String getSubTitle() {
                    return subTitle;
                }

                public String getTime() {
                    return time;
                }

                public String getSchoolName() {
                    return schoolName;
                }

                public String getTemperature() {
                    return temperature;
                }

                public int getHasHighMember() {
                    return hasHighMember;
                }

                public int getType() {
                    return type;
                }

                public String getRemarks() {
                    return remarks;
                }
            }
        }
    }
}
