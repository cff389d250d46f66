/*
 * Response to recording a view, holding only the shared code and msg.
 */
package cn.eltalin.amj.bean;

public class VodHitsBean extends BaseBean {
}
