package com.lanrilor.interrogator;

/**
 * Equality and hash code both use only the sampler type key, so they stay consistent.
 */
public abstract class Sampler {
  
  private SamplerType samplerType;
  
  @Override
  /**
   * Samplers are equal if their sampler types have the same key.
   */
  public boolean equals(Object another) {
    return samplerType.code == ((Sampler)another).samplerType.code;
  }
  
  @Override
  public int hashCode() {
    return new Short(samplerType.code).hashCode();
  }
}
