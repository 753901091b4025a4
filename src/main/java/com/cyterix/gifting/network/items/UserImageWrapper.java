/*
 * Wraps a single UserImage under the key userImage.
 */
package com.cyterix.gifting.network.items;

public class UserImageWrapper extends Pojo {

    public UserImage userImage;

}
