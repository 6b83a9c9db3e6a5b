/* Stand-in for the channel SDK's order model (com.bstsdk.usrcck, served by no registry): the fields the pay plugin sets. */
package com.bstsdk.usrcck.model;

public class OrderInfo {
    public String cpOrderID;
    public double amount;
    public int count;
    public String goodsID;
    public String goodsName;
    public String goodsDesc;
    public String extrasParams;
}
