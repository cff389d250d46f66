/*
 * Response to adding or liking a comment, holding only the shared code and msg.
 */
package cn.eltalin.amj.bean;

public class PLZanBean extends BaseBean {
}
