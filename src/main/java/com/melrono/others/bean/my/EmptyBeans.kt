/*
 * Field-less classes that hold no reply data of their own.
 */
package com.melrono.others.bean.my

class MerchantInfoBean

class MyOrderBean
