/* Stand-in for the HMS consume answer. */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
