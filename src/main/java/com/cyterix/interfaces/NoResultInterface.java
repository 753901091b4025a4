package com.cyterix.interfaces;

/**
 * Interface which methods will be called, if an action yields no result
 */
public interface NoResultInterface
{
    /**
     * No result
     */
    public void checkNoResult();
}
