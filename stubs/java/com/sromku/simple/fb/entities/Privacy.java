// Stand-in for simple-fb's Privacy: who may see a post; here only passed on as it is.
package com.sromku.simple.fb.entities;

public class Privacy {
}
