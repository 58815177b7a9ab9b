/*
 * Mutable holder for one in-app purchase request: the store product id and SKU type, the game's
 * own order id, a subject and body text, and a float price. Fields stay null, or 0 for the price,
 * until they are set.
 */
package com.lanlatec.gamejar.bean;

public class GooglePayInfo20pk {

    private String productId;
    private String skuType;
    private String gameOrderId;
    private String subject;
    private String body;
    private float price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
