// Stand-in for the host IDE's project: the host hands it to actions through the data context.
package com.intellij.openapi.project

interface Project
