// Stand-in for the Google Play billing wrapper: purchase and product records.
package com.limurse.iap;

public class DataWrappers {
    public static class PurchaseInfo {
        private final String sku;

        PurchaseInfo(String sku) {
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }
    }

    public static class ProductDetails {
        private final String price;

        public ProductDetails(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }
    }
}
