package com.android.issuelibrary.model;

/** Answer of getIssueTitleForClient at level 2: the titles under one first-level title, in the same form as level 1. */
public class IssueTitleLevel2Model extends TitleLevel1Model {
}
