#!/usr/bin/env bash
# ./run.sh test   installs and starts MariaDB and Redis (Debian's packages), then builds and tests.
# ./run.sh start  the same services, then builds and starts the program on port ${COWEB_PORT:-8080}.
set -euo pipefail
cd "$(dirname "$0")"
DB_NAME=${COWEB_DB_NAME:-coweb}

services() {
    if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
        apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server redis-server maven >/dev/null
    fi
    mysqladmin ping >/dev/null 2>&1 || service mariadb start >/dev/null
    redis-cli ping >/dev/null 2>&1 || redis-server --daemonize yes >/dev/null
    for _ in $(seq 1 30); do mysqladmin ping >/dev/null 2>&1 && redis-cli ping >/dev/null 2>&1 && break; sleep 1; done
    mysql -uroot -e "CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` DEFAULT CHARACTER SET utf8mb4;
        CREATE USER IF NOT EXISTS 'coweb'@'localhost' IDENTIFIED BY 'coweb';
        GRANT ALL ON \`$DB_NAME\`.* TO 'coweb'@'localhost';"
}

case "${1:-}" in
    test)
        services
        mvn -B -q test
        ;;
    start)
        services
        mvn -B -q package -DskipTests
        exec java -jar target/coweb-1.0.0.jar
        ;;
    *)
        echo "usage: $0 test|start" >&2
        exit 2
        ;;
esac
