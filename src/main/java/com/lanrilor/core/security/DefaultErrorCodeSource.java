/*
 * Default source, returning whatever the device's root check reports as error codes.
 */
package com.lanrilor.core.security;

import com.lanrilor.core.LanriLorDevice;

import java.util.List;

class DefaultErrorCodeSource implements ErrorCodeSource
{
    @Override
    public List<Integer> getErrorCodes()
    {
        return LanriLorDevice.rootCheckErrorCodes();
    }
}
