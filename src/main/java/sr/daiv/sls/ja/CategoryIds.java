/*
 * Fixed tables that describe the twelve categories and their four groups, read by the category
 * list adapter.
 */
package sr.daiv.sls.ja;

/**
 * The categories of the main list. ids, ITEMS and the cids listed in GROUP_JSON, read in GROUPS
 * order, line up one to one; each label starts with a two-character prefix.
 */
public class CategoryIds {
    public static final int[] ids = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    public static final String[] ITEMS = {
            "01问候", "02感谢", "03道歉",
            "04问路", "05交通", "06住宿",
            "07点餐", "08购物", "09付款",
            "10求助", "11就医", "12天气"};

    public static final int[] GROUPS = {1, 2, 3, 4};

    /**
     * Keys are group ids as strings; CategoryAdapter reads only each array's length, so the cids
     * must stay in ITEMS order.
     */
    public static final String GROUP_JSON =
            "{\"1\":[1,2,3],\"2\":[4,5,6],\"3\":[7,8,9],\"4\":[10,11,12]}";
}
