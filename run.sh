#!/usr/bin/env bash
# ./run.sh test   installs and starts MariaDB and Redis (Debian's packages), then builds and tests.
# ./run.sh start  the same services, then builds and starts the program on port ${COWEB_PORT:-8080}.
# Both first start the stand-in of the outside hosts (stubs/OutsideStandIn.java) on port
# ${COWEB_STUB_PORT:-18080}, unless something already answers there.
set -euo pipefail
cd "$(dirname "$0")"
DB_NAME=${COWEB_DB_NAME:-coweb}
STUB_PORT=${COWEB_STUB_PORT:-18080}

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

stand_in() {
    (exec 3<>"/dev/tcp/127.0.0.1/$STUB_PORT") 2>/dev/null && return 0
    mkdir -p target
    java stubs/OutsideStandIn.java "$STUB_PORT" >target/stand-in.log 2>&1 &
    STAND_IN_PID=$!
    for _ in $(seq 1 60); do (exec 3<>"/dev/tcp/127.0.0.1/$STUB_PORT") 2>/dev/null && return 0; sleep 0.5; done
    echo "the stand-in did not start: see target/stand-in.log" >&2
    exit 1
}

case "${1:-}" in
    test)
        services
        stand_in
        trap 'if [ -n "${STAND_IN_PID:-}" ]; then kill "$STAND_IN_PID"; wait "$STAND_IN_PID" 2>/dev/null || true; fi' EXIT
        mvn -B -q test
        ;;
    start)
        services
        stand_in
        mvn -B -q package -DskipTests
        exec java -jar target/coweb-1.0.0.jar
        ;;
    *)
        echo "usage: $0 test|start" >&2
        exit 2
        ;;
esac
