/*
 * Declares an empty DAO interface that gives implementations no members to provide.
 */
package com.welverio.smartcampus.common.feature.dynamic

interface DynamicDao {

}
