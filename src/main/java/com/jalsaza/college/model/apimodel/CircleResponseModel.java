/*
 * The res object bundles user rows, PostBean dynamic entries and guest summaries. Each guest
 * summary nests its own last_user list of user_id, nickname and avatar.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class CircleResponseModel extends BaseApiResponse{

    public ResBean res;

    public static class ResBean {

        public List<UserBean> user_info;
        public List<PostBean> dynamic_info;
        public List<GuestInfoBean> guest_info;

        public static class GuestInfoBean {
            public List<LastUserBean> last_user;
            /**
             * num is text, so parse it before counting.
             */
            public String num;
            public String last_user_id;
            public static class LastUserBean {
                public String user_id;
                public String nickname;
                public String avatar;
            }
    }
}
}
