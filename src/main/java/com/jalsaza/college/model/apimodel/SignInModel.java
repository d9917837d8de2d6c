package com.jalsaza.college.model.apimodel;

import java.util.List;

/**
 * Sign-in result. res carries the remaining gold as text, a user_sign list of streak records and a
 * finish_task list of task ids with their status.
 */
public class SignInModel extends BaseApiResponse {


    /**
     * res : {"user_sign":[{"days":2,"last_time":"1500909826"}],"finish_task":[],"gold":"4"}
     */

    public ResBean res;

    public static class UserSignBean {

        /**
         * days : 2
         * last_time : 1500909826
         */

        public int days;
        public String last_time;
    }

    public static class FinishTaskBean {
        /**
         * task_id : 1
         * status : 2
         */

        public String task_id;
        public String status;
    }

    public static class ResBean {

        public String gold;
        public List<UserSignBean> user_sign;
        public List<FinishTaskBean> finish_task;
    }

}
