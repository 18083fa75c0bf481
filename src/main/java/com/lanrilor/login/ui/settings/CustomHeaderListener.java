package com.lanrilor.login.ui.settings;

import com.lanrilor.login.ui.settings.model.CustomHeader;

/**
 * Click listener for the {@link CustomHeader} model
 */

public interface CustomHeaderListener  extends CustomHeader.HeaderClickListener {

}
