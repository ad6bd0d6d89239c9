package com.wellarel.code.model.model;

import java.util.List;

/**
 * Face attendance reminders; the reply's data is a {@link DataBean}.
 */
public class FaceBean {

    public static class DataBean {

        private List<NotifyMsgVoListBean> notifyMsgVoList;

        public List<NotifyMsgVoListBean> getNotifyMsgVoList() {
            return notifyMsgVoList;
        }

        /**
         * msgType "1" asks to enter a face, "2" says a face expired, "3" invites face activation.
         * createdate is "yyyy-MM-dd HH:mm:ss".
         */
        public static class NotifyMsgVoListBean {

            private String msgType;

            private String content;

            private String createdate;

            public String getMsgType() {
                return msgType;
            }

            public String getContent() {
                return content;
            }

            public String getCreatedate() {
                return createdate;
            }
        }
    }
}
