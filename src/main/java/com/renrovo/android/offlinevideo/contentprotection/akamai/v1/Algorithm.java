package com.renrovo.android.offlinevideo.contentprotection.akamai.v1;

/**
 * 
 * This Enum is used to select the algorithm to use in the validation
 * 
 */
public enum Algorithm {
    MD5, 
    SHA1, 
    SHA256
}
