/*
 * Empty model class with no fields or behaviour.
 */
package com.elvavio.android.app.model

class Major
