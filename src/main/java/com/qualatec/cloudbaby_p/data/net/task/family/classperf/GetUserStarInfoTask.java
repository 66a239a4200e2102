/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.qualatec.cloudbaby_p.data.net.task.family.classperf;

public class GetUserStarInfoTask {
}
