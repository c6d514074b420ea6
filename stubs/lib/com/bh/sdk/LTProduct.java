package com.bh.sdk;

/** Stand-in for the union SDK's (com.bh.sdk, not served) product of a pay order. */
public class LTProduct {
    private final String orderId, productId, productName, price;

    public LTProduct(String orderId, String productId, String productName, String price) {
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
    }

    public String getOrderId() { return orderId; }
    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getPrice() { return price; }
}
