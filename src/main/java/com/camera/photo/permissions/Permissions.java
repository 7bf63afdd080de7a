/*
 * Outcome states for a permission request, including permanent denial by the user.
 */
package com.camera.photo.permissions;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND,
    USER_DENIED_FOREVER
}
