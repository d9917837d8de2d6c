/*
 * Share content with a title, image link, target link and description. The sample nests these four
 * fields under data inside a code and msg envelope, and this class maps only that inner object.
 */
package com.jalsaza.college.model.commonmodel;

public class ShareModel {
    /**
     * {"code":1,"msg":"返回数据成功","data":
     * {"sharetitle":"真烦","shareimg":"https://imgsa.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=f82a06924736acaf1f56d316efe95b85/503d269759ee3d6d6a5e91a245166d224f4ade42.jpg",
     * "shareurl":"https://baike.baidu.com/item/%E6%AD%BB%E9%85%92/19273337?fr=ge_ala",
     * "sharedsc":"今天我淦完了所有小电影"}}
     */

    public String sharetitle;

    public String shareimg;
    public String shareurl;
    public String sharedsc;
}
