// Stand-in for the in-app billing helper (the Play billing service is not rebuilt): a purchase of one item.
package vn.lanvetra.speak.bean.inappUtil;

public class Purchase {
}
