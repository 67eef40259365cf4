/*
 * Field-less classes that hold no reply data of their own.
 */
package com.melrono.others.bean

class BlankListBean

class CheckUserAuthBean

class DemandBean

class HomeBean

class VersionBean
