// Stand-in for the gridpasswordview library's PasswordType: the kinds of password the field accepts.
package com.garbenor.gridpasswordview;

public enum PasswordType {
	NUMBER
}
