package com.lanrilor.core;

/**
 * Empty generic class with type parameter T and no members.
 */
public class TreeNode<T>
{
}
